/*
 * Shows a swipe-dismissible Wear list of small complication positions and saves the tapped one to
 * preferences. onCreate takes the host activity as the SettingItemClickListener and builds the
 * two-item list. onCreateView wraps the inflated layout in a SwipeDismissFrameLayout, and
 * onViewCreated then sets up the recycler, adapter and tap handler. A tap on an item row saves its
 * value only when the premium preference equals "1" and then tells the activity; otherwise a toast
 * is shown. Swiping the frame away calls the listener's onDismiss.
 */
package com.melmenia.open.config.position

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
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.config.model.Position
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.RecyclerItemClickListener

/**
 * Class fragment to Small complication position.
 */
class SmallComplicationPositionFragment : Fragment() {

    private var adapterConfig: PositionAdapter? = null
    private var rootView: View? = null
    private var settingsList: List<Position>? = null
    private var settingItemClickListener: SettingItemClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must implement SettingItemClickListener; otherwise this cast throws
        // ClassCastException as the fragment is created.
        settingItemClickListener = activity as SettingItemClickListener
        initSettingList()
    }

    private fun initSettingList() {
        // The strings "0" and "1" are what gets stored under the small complication position key
        // when the matching row is picked.
        val position1 = Position("Top", R.drawable.ic_small_up, "0")
        val position2 = Position("bottom", R.drawable.ic_small_down, "1")
        // The same list object is handed to the adapter and read by index in the tap handler, so
        // its order fixes which row maps to which value.
        settingsList = object : ArrayList<Position>() {
            init {
                add(position1)
                add(position2)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The frame is the view handed back to the fragment; the inflated layout sits inside it so
        // a swipe can dismiss the screen.
        val frameLayout = SwipeDismissFrameLayout(activity)

        // Inflates the layout for this fragment.
        // If returned null, we just call super for default handling.
        rootView = inflater.inflate(R.layout.fragment_color, container, false)
                ?: super.onCreateView(inflater, container, savedInstanceState)
        frameLayout.addView(rootView)

        // Notifies the listener when the fragment is swiped away.
        frameLayout.addCallback(mCallback)

        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        // The application context is used by the tap handler for preference reads and writes,
        // string lookups and the toast.
        val appContext = view.context.applicationContext
        // requireView() returns the SwipeDismissFrameLayout from onCreateView, and findViewById
        // searches its children, so the list inside the inflated layout is found.
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).setHasFixedSize(true)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).fitsSystemWindows = true
        // Edge-item centering lets the first and last rows scroll to the middle of a round screen.
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).layoutManager = WearableLinearLayoutManager(context)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).isEdgeItemsCenteringEnabled = true
        // context!! depends on the fragment being attached, which holds while onViewCreated runs.
        adapterConfig = PositionAdapter(context!!, settingsList)
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).adapter = adapterConfig
        requireView().findViewById<WearableRecyclerView>(R.id.color_list).addOnItemTouchListener(RecyclerItemClickListener(context!!, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Row 0 is the header
                if (position == 0) return
                // The premium preference defaults to "0"; only the exact string "1" unlocks
                // selection, so a missing key shows the toast.
                if (PreferencesManager.getValue(appContext, appContext.getString(R.string.key_premium), "0") != "1") {
                    Toast.makeText(appContext, "Buy premium to unlock", Toast.LENGTH_LONG).show()
                } else {
                    // Position 1 maps to index 0 ("Top") and position 2 to index 1 ("bottom"),
                    // matching the adapter's header offset.
                    val item = settingsList!![position - 1]
                    PreferencesManager.setValue(appContext, appContext.getString(R.string.key_small_complication_position), item.value)
                    // Tells the activity that the choice was saved.
                    settingItemClickListener!!.onClick(ThemeConstant.complicationLocation)
                }
            }
        }))


    }

    /**
     * Built when the fragment is constructed, so it already exists when onCreateView registers it
     * on the frame.
     */
    private val mCallback: SwipeDismissFrameLayout.Callback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout) {
            // The listener is set in onCreate, before any view exists, so it is non-null by the
            // time a swipe can happen.
            settingItemClickListener!!.onDismiss()
        }
    }

    companion object {
        /**
         * Creates a new instance of this fragment.
         *
         * @return the fragment
         */
        fun newInstance(): SmallComplicationPositionFragment {
            // Takes no arguments; the position list is built in onCreate, not passed in.
            return SmallComplicationPositionFragment()
        }
    }
}
