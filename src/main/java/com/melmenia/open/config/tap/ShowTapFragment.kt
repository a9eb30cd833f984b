/*
 * Shows an On/Off list for the tap indicator setting inside a swipe-to-dismiss wrapper on a Wear
 * screen. In onCreate the host activity is taken as the SettingItemClickListener. onCreateView
 * wraps the inflated list layout and hooks up the dismiss callback, and onViewCreated fills a
 * TapAdapter with the two labels. A tap on a list row writes "1" or "0" under the tap preference
 * key and then tells the listener, while a swipe away calls the listener's onDismiss.
 */
package com.melmenia.open.config.tap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.wear.widget.SwipeDismissFrameLayout
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import com.melmenia.open.R
import com.melmenia.open.config.SettingItemClickListener
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.RecyclerItemClickListener

class ShowTapFragment() : Fragment() {

    companion object {
        fun newInstance() = ShowTapFragment()
    }

    private var adapterConfig: TapAdapter? = null

    private var settingItemClickListener: SettingItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must implement SettingItemClickListener, or this cast throws; both the
        // row tap handler and the swipe callback depend on this reference.
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = SwipeDismissFrameLayout(activity)
        layout.addView(inflater.inflate(R.layout.fragment_color, container, false))
        // mCallback is a property set when the fragment is constructed, so it already holds its
        // object when this runs.
        layout.addCallback(mCallback)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appContext = view.context.applicationContext

        requireView().findViewById<WearableRecyclerView>(R.id.color_list).setHasFixedSize(true)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).fitsSystemWindows = true
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).layoutManager = WearableLinearLayoutManager(context)
        val listData: MutableList<String> = ArrayList()
        listData.add("On")
        listData.add("Off")
        adapterConfig = TapAdapter(context!!, listData)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).adapter = adapterConfig


        requireView().findViewById<WearableRecyclerView>(R.id.color_list).addOnItemTouchListener(RecyclerItemClickListener(context!!,object : RecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
               // Position 0 is the adapter's header row, so list rows start at 1; for example,
               // tapping position 2 reads listData[1], which is "Off", and stores "0".
               if(position == 0) return


                val item = listData[position - 1]

                PreferencesManager.setValue(appContext,
                    appContext.resources.getString(R.string.key_should_show_tap),
                    if(item.equals("On",true)) "1" else "0")
                settingItemClickListener!!.onClick(ThemeConstant.requestTap)
            }

        }))
    }

    private val mCallback: SwipeDismissFrameLayout.Callback= object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout) {
            settingItemClickListener!!.onDismiss()
        }
    }
}
