/*
 * Lists screen-time options through TimeAdapter beneath a header row, inside a swipe-to-dismiss
 * wrapper. Tapping an option logs its screen time to Firebase, stores it in preferences, and then
 * passes its customTimeId to the host activity. Unlike the theme list, no premium check applies.
 * The host activity must implement SettingItemClickListener for both dismissal and selection.
 */
package com.melmenia.open.config.timeout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.wear.widget.SwipeDismissFrameLayout
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.melmenia.open.R
import com.melmenia.open.config.SettingItemClickListener
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.FirebaseEventLogger
import com.melmenia.open.utility.RecyclerItemClickListener

class ScreenTimeFragment : Fragment() {

    private lateinit var adapterConfig: TimeAdapter

    private var settingItemClickListener: SettingItemClickListener? = null
    private var rootView: View? = null
    private var screenRecyclerView : WearableRecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingItemClickListener = activity as SettingItemClickListener
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val swipeLayout = SwipeDismissFrameLayout(this.activity)
        // Passing swipeLayout as the parent gives the layout matching layout params without
        // attaching it, because addView below does the attaching. If inflation yields null, the
        // Fragment default is used instead.
        rootView = inflater.inflate(R.layout.fragment_screen_time, swipeLayout, false)
            ?: super.onCreateView(inflater, container, savedInstanceState)
        swipeLayout.addView(rootView)
        swipeLayout.addCallback(mCallback)

        return swipeLayout
    }

    private val mCallback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout?) {
            settingItemClickListener!!.onDismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        val appContext = view.context.applicationContext
        // requireView returns the swipe wrapper that onCreateView produced, and the list is found
        // inside it.
        screenRecyclerView = requireView().findViewById(R.id.screen_time_list)

        screenRecyclerView!!.setHasFixedSize(true)
        screenRecyclerView!!.setFitsSystemWindows(true)
        // The layout manager and adapter are set only when a context exists. The touch listener
        // below uses context!!, so a null context would throw there.
        context?.let {
            screenRecyclerView!!.layoutManager = WearableLinearLayoutManager(context)
            adapterConfig = TimeAdapter(it, ThemeConstant.timeList)
            screenRecyclerView!!.adapter = adapterConfig
        }

        screenRecyclerView!!.addOnItemTouchListener(
            RecyclerItemClickListener(
                context!!,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Row 0 is the header, so a tap on it is ignored.
                        if (position == 0) {
                            return
                        }
                        // Skips the header: tapping position 1 selects timeList[0].
                        val customTime = ThemeConstant.timeList[position - 1]
                        // The event is logged before the preference is saved and the activity is
                        // notified, so it is recorded even if a later step throws.
                        FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(requireContext())).logScreenTime(customTime.screenTime.toString())
                        PreferencesManager.setValue(
                            appContext,
                            appContext.getString(R.string.key_selected_screen_time),
                            customTime.screenTime.toString()
                        )
                        // The activity receives customTimeId, while the preference holds
                        // screenTime; these are two different fields of the same entry.
                        settingItemClickListener!!.onClick(customTime.customTimeId)
                    }
                })
        )
    }


    companion object {

        fun newInstance(): ScreenTimeFragment {
            return ScreenTimeFragment()
        }
    }
}
