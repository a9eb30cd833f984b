/*
 * Shows a wearable list of background themes beneath a title row, wrapped in a swipe-to-dismiss
 * layout. Tapping a theme row saves its id to preferences and passes it to the host activity, but
 * only when the stored premium flag is "1"; otherwise a toast is shown. The host activity must
 * implement SettingItemClickListener, because both swipe dismissal and selection call it. The view
 * is built in onCreateView, and the list is set up in onViewCreated once appContext is available.
 */
package com.melmenia.open.config.theme

import android.content.Context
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
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.RecyclerItemClickListener

class ThemeFragment : Fragment() {
    private lateinit var adapterConfig: ThemeAdapter
    private lateinit var appContext: Context

    private var settingItemClickListener: SettingItemClickListener? = null
    private var rootView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity does not implement
        // SettingItemClickListener, so that is a precondition for using this fragment.
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wraps the inflated layout so that a swipe fires mCallback. The wrapper is what gets
        // returned, so the view passed to onViewCreated is the wrapper, and findViewById still
        // reaches the list inside it.
        val swipeLayout = SwipeDismissFrameLayout(activity)
        rootView = inflater.inflate(R.layout.fragment_color, container, false)
        swipeLayout.addView(rootView)
        swipeLayout.addCallback(mCallback)

        return swipeLayout
    }

    /**
     * Property initializers run when the fragment is constructed, so this callback already exists
     * when onCreateView registers it, even though it is declared later.
     */
    private val mCallback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout?) {
            settingItemClickListener!!.onDismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // appContext is lateinit and is read by initViews, so it must be assigned before that
        // call; any earlier access would throw.
        appContext = view.context.applicationContext
        initViews()
    }

    private fun initViews() {
        val recyclerConfig: WearableRecyclerView = view!!.findViewById(R.id.color_list)
        recyclerConfig.setHasFixedSize(true)
        recyclerConfig.setFitsSystemWindows(true)
        recyclerConfig.layoutManager = WearableLinearLayoutManager(appContext)
        recyclerConfig.isEdgeItemsCenteringEnabled = true

        // The adapter gets the same list that the click handler indexes below, so row positions
        // and list indices stay aligned apart from the title offset.
        adapterConfig = ThemeAdapter(appContext, ThemeConstant.BACKGROUND_THEME_LIST)
        recyclerConfig.adapter = adapterConfig

        recyclerConfig.addOnItemTouchListener(
            RecyclerItemClickListener(
                appContext,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Position 0 is treated as the title row, so it only shows a hint and
                        // selects nothing.
                        if (position == 0) {
                            Toast.makeText(
                                appContext, "You just clicked the title, Please select a color!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }else {
                            // The premium flag is stored as a string and defaults to "0"; only the
                            // exact value "1" unlocks selection.
                            val premium = PreferencesManager.getValue(
                                appContext,
                                appContext.getString(R.string.key_premium),
                                "0"
                            )
                            if (premium == "1") {
                                // Subtracts one to skip the title row: tapping position 3 selects
                                // BACKGROUND_THEME_LIST[2].
                                val theme = ThemeConstant.BACKGROUND_THEME_LIST[position - 1]
                                // The preference is written before the activity is notified, so
                                // the new theme id is already stored when onClick runs.
                                PreferencesManager.setValue(
                                    appContext,
                                    appContext.getString(R.string.key_background_theme_id),
                                    theme.themeId.toString()
                                )
                                settingItemClickListener!!.onClick(theme.themeId)
                            } else {
                                Toast.makeText(
                                    appContext,
                                    "Buy premium to unlock",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                })
        )
    }

    companion object {

        fun newInstance(): ThemeFragment {
            return ThemeFragment()
        }
    }
}
