/*
 * Shows a swipe-dismissable Wear list for choosing an ambient mode and stores the choice. onCreate
 * binds the host activity as listener and builds the two entries. onCreateView wraps the inflated
 * layout in a SwipeDismissFrameLayout, and onViewCreated captures the application context and
 * wires the list to a CommonAdapter over the same entries. A tap on a non-header row goes through
 * only when the premium preference reads "1": the entry's value is logged, saved under the
 * ambient-mode key, and the activity is asked to apply it. A completed swipe asks the activity to
 * dismiss.
 */
package com.melmenia.open.config.ambient

import android.content.Context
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
import com.melmenia.open.config.model.CommonSettings
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.FirebaseEventLogger
import com.melmenia.open.utility.RecyclerItemClickListener
import com.melmenia.open.utility.RepeatSafeToast

class AmbientFragment : Fragment() {
    /**
     * Assigned in onViewCreated; the click handler reads it, and taps can only arrive once the
     * view, and so this field, exists.
     */
    private lateinit var appContext: Context;
    private var rootView: View? = null
    private var settingItemClickListener: SettingItemClickListener? = null
    private var settingsList: ArrayList<CommonSettings>? = null
    private var adapterConfig: CommonAdapter? = null


    companion object {
        fun newInstance(): AmbientFragment = AmbientFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must implement SettingItemClickListener, otherwise this cast throws
        // ClassCastException when the fragment is created.
        settingItemClickListener = activity as SettingItemClickListener
        initSettingList()
    }

    private fun initSettingList() {
        val fullMode = CommonSettings("full mode", R.drawable.ic_tap, "full", "Ambient Mode")
        val timeMode = CommonSettings("time mode", R.drawable.ic_tap, "time")
        // Insertion order fixes the rows: fullMode appears at adapter position 1 and timeMode at
        // position 2, after the header.
        settingsList = object : ArrayList<CommonSettings>() {
            init {
                add(fullMode)
                add(timeMode)
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = SwipeDismissFrameLayout(activity)
        // Inflated with attachToRoot false so the content can be added to the swipe layout instead
        // of to the container.
        val content = inflater.inflate(R.layout.fragment_color, container, false) ?: super.onCreateView(inflater, container, savedInstanceState)
        rootView = content
        view.addView(rootView)
        // mCallback is a property initialized when the fragment is constructed, so it already
        // exists here even though it is declared further down.
        view.addCallback(mCallback)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appContext = view.context.applicationContext;
        initView(view)
    }

    private fun initView(view: View) {
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).setHasFixedSize(true)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).fitsSystemWindows = true
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).layoutManager = WearableLinearLayoutManager(context)
        // Edge centering pads the list so the first and last rows can scroll to the middle of a
        // round screen.
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).isEdgeItemsCenteringEnabled = true
        // The adapter gets the same settingsList instance, so the position - 1 lookup in the click
        // handler matches the rows the adapter draws.
        adapterConfig = CommonAdapter(view.context, settingsList)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).adapter = adapterConfig
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).addOnItemTouchListener(
                RecyclerItemClickListener(view.context, object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {

                        // Position 0 is the header row
                        if (position == 0) {
                            return
                        }
                        // A missing premium preference reads as "0", so only a stored "1" unlocks
                        // the choice; otherwise a toast is shown and nothing is saved.
                        if (PreferencesManager.getValue(appContext, appContext.getString(R.string.key_premium), "0") != "1") {
                            RepeatSafeToast.show(appContext, "Buy premium to use this feature!");
                        } else {
                            // Example: tapping position 2 reads index 1, the "time mode" entry.
                            val config: CommonSettings = settingsList!!.get(position - 1)
                            // Analytics receives "full" only when the value is exactly "full"; any
                            // other value, such as "time", is logged as "minimal".
                            FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(requireContext())).logAmbientMode((if (config.value != "full") "minimal" else "full"));
                            PreferencesManager.setValue(appContext, appContext.getString(R.string.key_ambient_mode), config.value);
                            // The preference is written before this call, so it already holds the
                            // new value when the activity handles requestAmbientModeUpdate.
                            settingItemClickListener!!.onClick(ThemeConstant.requestAmbientModeUpdate)
                        }
                    }
                })
        )
    }


    private val mCallback: SwipeDismissFrameLayout.Callback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout) {
            // The fragment does not remove itself here; the activity decides what a dismiss does.
            settingItemClickListener!!.onDismiss()
        }
    }
}
