/*
 * Shows a swipe-dismissable settings screen that lists four color targets, each built from a
 * stored preference value plus a shared premium flag. Tapping a row starts ColorActivity for a
 * result, passing that target's key. An OK result rebuilds the list from preferences and hands it
 * to the same adapter. Both a swipe-dismiss and an OK result send code 950 to the host activity,
 * which must implement SettingItemClickListener. The settings list must exist before the adapter,
 * so onViewCreated calls initSettingList before initViews.
 */
package com.melmenia.open.config.color

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.wear.widget.SwipeDismissFrameLayout
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView

import com.melmenia.open.R
import com.melmenia.open.config.SettingItemClickListener
import com.melmenia.open.config.ambient.CommonAdapter
import com.melmenia.open.config.model.CommonSettings
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.RecyclerItemClickListener

class ColorSelectionFragment : Fragment() {

    /**
     * Set in onCreate from the host activity; the non-nullable cast throws if the activity is
     * missing or does not implement SettingItemClickListener.
     */
    private var settingItemClickListener: SettingItemClickListener? = null
    /**
     * Kept so onActivityResult can push refreshed settings into the same adapter; stays null until
     * initViews runs.
     */
    private var adapterConfig: CommonAdapter? = null
    private lateinit var settings: ArrayList<CommonSettings>
    private lateinit var rootView: View
    private lateinit var appContext: Context


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = SwipeDismissFrameLayout(activity!!)
        rootView = inflater.inflate(R.layout.fragment_color, container, false)
        layout.addView(rootView)
        // Location of Callback defined later.
        layout.addCallback(mCallback)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both init methods below read appContext, so it must be assigned before either one runs.
        appContext = view.context.applicationContext

        initSettingList()
        initViews()
    }

    /**
     * Each call reads the four stored values again and replaces settings with a new list, ordered
     * All, Small Complications, Big Complication, Seconds.
     */
    private fun initSettingList() {
        // Set Settings List Values
        val valueColorAll = PreferencesManager.getValue(appContext,
            PreferencesManager.key_color_all_name,
            "")
        val valueColorSmallComp = PreferencesManager.getValue(appContext,
            PreferencesManager.key_color_small_comp_name,
            "")
        val valueColorBigComp = PreferencesManager.getValue(appContext,
            PreferencesManager.key_color_big_comp_name,
            "")
        val valueColorSeconds = PreferencesManager.getValue(appContext,
            PreferencesManager.key_color_seconds_name,
            "")
        val keyProMode = appContext.getString(R.string.key_premium)
        // Premium mode is on only when the stored flag equals "1"; a missing flag falls back to
        // "0", which gives every item premiumMode false.
        val premiumMode = PreferencesManager.getValue(appContext, keyProMode, "0") == "1"
        // Only this first item carries a title; the other three pass null.
        val colorAll = CommonSettings("All", R.drawable.ic_all_elements, valueColorAll, "Color Selection", premiumMode)
        val colorSmallComp = CommonSettings("Small Complications", R.drawable.ic_small_comp, valueColorSmallComp, null, premiumMode)
        val colorBigComp = CommonSettings("Big Complication", R.drawable.ic_big_comp, valueColorBigComp, null, premiumMode)
        val colorSeconds = CommonSettings("Seconds", R.drawable.ic_seconds, valueColorSeconds, null, premiumMode)

        settings = ArrayList()
        settings.apply {
            add(colorAll)
            add(colorSmallComp)
            add(colorBigComp)
            add(colorSeconds)
        }
    }

    private fun initViews() {
        with(rootView.findViewById<WearableRecyclerView>(R.id.color_list)) {
            setHasFixedSize(true)
            isEdgeItemsCenteringEnabled = true
            setFitsSystemWindows(true)
            layoutManager = WearableLinearLayoutManager(appContext)
            adapterConfig = CommonAdapter(appContext,
                settings)
            adapter = adapterConfig
            // Opens ColorActivity for the tapped color element, passing its key.
            addOnItemTouchListener(RecyclerItemClickListener(appContext, object :
                RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Positions 1 through 4 map to the all, small, big and seconds targets, each
                    // with its own request code; position 0 and any other value only show a toast.
                    when (position) {
                        1 -> {
                            val colorActivityAll = Intent(activity!!, ColorActivity::class.java)
                            colorActivityAll.putExtra(ColorActivity.COLOR_KEY, ColorActivity.COLOR_ALL)
                            // The activity is started from the fragment, so its result comes back
                            // to this fragment's onActivityResult.
                            this@ColorSelectionFragment.startActivityForResult(colorActivityAll, requestCodeAll)
                        }
                        2 -> {
                            val colorActivitySmallComp = Intent(activity!!, ColorActivity::class.java)
                            colorActivitySmallComp.putExtra(ColorActivity.COLOR_KEY, ColorActivity.COLOR_SMALL_COMP)
                            this@ColorSelectionFragment.startActivityForResult(colorActivitySmallComp, requestCodeSmallComp)
                        }
                        3 -> {
                            val colorActivityBigComp = Intent(activity!!, ColorActivity::class.java)
                            colorActivityBigComp.putExtra(ColorActivity.COLOR_KEY, ColorActivity.COLOR_BIG_COMP)
                            this@ColorSelectionFragment.startActivityForResult(colorActivityBigComp, requestCodeBigComp)
                        }
                        4 -> {
                            val colorActivitySeconds = Intent(activity!!, ColorActivity::class.java)
                            colorActivitySeconds.putExtra(ColorActivity.COLOR_KEY, ColorActivity.COLOR_SECOND)
                            this@ColorSelectionFragment.startActivityForResult(colorActivitySeconds, requestCodeSecond)
                        }
                        else -> Toast.makeText(appContext, "Please select a menu item!", Toast.LENGTH_SHORT).show()
                    }
                }
            }))
        }

    }


    /**
     * This property is set when the fragment is constructed, so it already exists when
     * onCreateView registers it; a dismiss reports 950 only if a listener is set.
     */
    private val mCallback: SwipeDismissFrameLayout.Callback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout) {
            if (settingItemClickListener != null)
                settingItemClickListener!!.onClick(950)
        }
    }

    val requestCodeAll = 152
    val requestCodeSmallComp = 155
    val requestCodeBigComp = 157
    val requestCodeSecond = 159
    /**
     * requestCode and data are ignored: any RESULT_OK reloads settings, signals 950, then swaps in
     * the new list; a result other than RESULT_OK changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Update the item in the list
            initSettingList()
            if(settingItemClickListener != null) {
                settingItemClickListener?.onClick(950)
            }
            // Does nothing if initViews never created the adapter.
            adapterConfig?.replaceData(settings)
        }
    }


    companion object {
        /**
         * Takes no arguments; all state is loaded from preferences once the view is created.
         */
        fun newInstance(): ColorSelectionFragment {
            return ColorSelectionFragment()
        }
    }
}
