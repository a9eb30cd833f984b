/*
 * Shows a swipe-dismissable list of the two time formats, and when one is tapped it logs the
 * choice, stores its value in preferences and tells the hosting activity. onCreate takes the
 * activity as the SettingItemClickListener and builds the list. onCreateView then wraps the layout
 * in a SwipeDismissFrameLayout, and onViewCreated wires the recycler, adapter and touch listener.
 * The host activity must implement SettingItemClickListener, or the cast in onCreate fails.
 */
package com.melmenia.open.config.format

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
import com.melmenia.open.config.model.TimeFormat
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.FirebaseEventLogger
import com.melmenia.open.utility.RecyclerItemClickListener

class TimeFormatFragment : Fragment() {

    private var rootView: View? = null
    private var settingItemClickListener: SettingItemClickListener? = null

    private var adapterConfig: TimeFormatAdapter? = null
    private var settingsList: MutableList<TimeFormat>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unchecked cast: it throws if the host activity does not implement
        // SettingItemClickListener, and both later `!!` uses rely on it succeeding.
        settingItemClickListener = activity as SettingItemClickListener
        initSettingList()
    }

    private fun initSettingList(){
        // Built as an anonymous ArrayList subclass filled in its init block. Both entries share
        // the ic_time icon, and each passes the same string for both of its text arguments.
        settingsList =
            object : java.util.ArrayList<TimeFormat>() {
                init {
                    add(
                        TimeFormat(
                            "12h",
                            R.drawable.ic_time, "12h"
                        )
                    )
                    add(
                        TimeFormat(
                            "24h",
                            R.drawable.ic_time,
                            "24h"))
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val swipeDismissFrameLayout = SwipeDismissFrameLayout(activity)

        // Reuses the fragment_color layout, which supplies the color_list recycler used in
        // initView.
        rootView = inflater.inflate(R.layout.fragment_color, container, false)


        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }

        swipeDismissFrameLayout.addView(rootView)
        // Swiping the wrapper away runs mCallback, which hands the dismissal to the activity.
        swipeDismissFrameLayout.addCallback(mCallback)

        return swipeDismissFrameLayout
    }

    /**
     * This is a property initializer, so it runs when the fragment is constructed, before
     * onCreateView passes it to addCallback.
     */
    private val mCallback = object : SwipeDismissFrameLayout.Callback() {

        override fun onDismissed(layout: SwipeDismissFrameLayout?) {
            settingItemClickListener!!.onDismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    private fun initView(view:View){
        val applicationContext = view.context.applicationContext
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).setHasFixedSize(true)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).apply {
            fitsSystemWindows = true
            isEdgeItemsCenteringEnabled = true
            // Items are laid out vertically by the wear layout manager, with edge centering so the
            // first and last rows can scroll to the middle of a round screen.
            layoutManager = WearableLinearLayoutManager(this@TimeFormatFragment.context)
            // The adapter takes the list built in onCreate, so onCreate must have run before the
            // view is created.
            adapterConfig = TimeFormatAdapter(requireContext(), settingsList)
            adapter = adapterConfig

            addOnItemTouchListener(
                RecyclerItemClickListener(requireContext(), object :
                    RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {

                        // Position 0 is the adapter's header row, so taps on it are ignored and
                        // the other positions are shifted by one.
                        if (position == 0) return
                        val selected =  settingsList!![position-1]

                        FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(requireContext())).logTimeFormat(selected.value)

                        // The stored value is the selected entry's value string, either "12h" or
                        // "24h", saved under the key named by the key_selected_time_format
                        // resource.
                        PreferencesManager.setValue(applicationContext,applicationContext.getString(R.string.key_selected_time_format), selected.value)
                        // The activity is told which setting changed through the requestTimeFormat
                        // constant.
                        settingItemClickListener!!.onClick(ThemeConstant.requestTimeFormat)
                    }
                })
            )

        }
    }


    companion object {

        /**
         * Takes no arguments; all state is built in onCreate.
         */
        fun newInstance(): TimeFormatFragment {
            return TimeFormatFragment()
        }

    }
}
