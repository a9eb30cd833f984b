/*
 * Shows the main settings list on a wearable RecyclerView and turns taps into navigation. The
 * settings arrive as a parcelable list in the fragment arguments and are read in onCreate. They
 * are handed to SettingsAdapter once the view exists, and onSettingChange later replaces both the
 * stored list and the adapter's data. Taps are matched to screens by row index alone: they open
 * child fragments through the host ActivityConfig, start activities, or ask the host to buy
 * premium. The host activity is cast to SettingItemClickListener, ActivityConfig and IBuyPremium,
 * so it must implement all three; a successful promotion result is reported back through
 * SettingItemClickListener.
 */
package com.melmenia.open.config.settings

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView

import com.melmenia.open.R
import com.melmenia.open.config.ActivityConfig
import com.melmenia.open.config.IBuyPremium
import com.melmenia.open.config.SettingItemClickListener
import com.melmenia.open.config.ambient.AmbientFragment
import com.melmenia.open.config.color.ColorSelectionFragment
import com.melmenia.open.config.complication.ComSetupActivity
import com.melmenia.open.config.format.TimeFormatFragment
import com.melmenia.open.config.model.Settings
import com.melmenia.open.config.position.SmallComplicationPositionFragment
import com.melmenia.open.config.tap.ShowTapFragment
import com.melmenia.open.config.theme.ThemeFragment
import com.melmenia.open.config.timeout.WarningDialogFragment
import com.melmenia.open.promo.PromotionInputActivity
import com.melmenia.open.utility.CustomScrollingLayoutCallback
import com.melmenia.open.utility.RecyclerItemClickListener

/**
 * Fragment that shows the main settings list
 */
class SettingsFragment : Fragment() , ISettingItemChangeListener {

    /**
     * Kept alongside the adapter because the tap handler indexes this list, not the adapter's, to
     * find the tapped setting.
     */
    private var settingsList: List<Settings>? = null
    private var adapterConfig: SettingsAdapter? = null


    private val TAG = javaClass.simpleName


    /**
     * Set in onViewCreated before initView, because the tap handler uses it for ComSetupActivity
     * and the fallback toast; reading it before that throws.
     */
    private lateinit var appContext: Context

    private var settingItemClickListener: SettingItemClickListener? = null


    /**
     * Request code passed to startActivityForResult for PromotionInputActivity, and also the value
     * forwarded to the host listener on a successful result.
     */
    val PROMOTION_REQ = 4751

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            settingsList = it.getParcelableArrayList(ARG_SETTINGS)
        }
        // Throws ClassCastException if the host activity does not implement
        // SettingItemClickListener.
        settingItemClickListener = activity as SettingItemClickListener
    }

    // Create main fragment view
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val settingsView = inflater.inflate(R.layout.fragment_settings, container, false)
        return settingsView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appContext  = view.context.applicationContext
        initView()
    }

    private fun initView(){
        requireView().findViewById<WearableRecyclerView>(R.id.setting_list).layoutManager = WearableLinearLayoutManager(context, CustomScrollingLayoutCallback())
        requireView().findViewById<WearableRecyclerView>(R.id.setting_list).setHasFixedSize(true)
        requireView().findViewById<WearableRecyclerView>(R.id.setting_list).fitsSystemWindows = true
        // Uses settingsList as it stands now, which may already be a list pushed by
        // onSettingChange before the view was created.
        adapterConfig = SettingsAdapter(settingsList, context!!)
        requireView().findViewById<WearableRecyclerView>(R.id.setting_list).adapter = adapterConfig

        // Add setting item listener
        requireView().findViewById<WearableRecyclerView>(R.id.setting_list).addOnItemTouchListener(
            RecyclerItemClickListener(
                context!!,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // Positions count the header as 0, so position p maps to settingsList[p - 1];
                    // position 0 is ignored.
                    override fun onItemClick(view: View, position: Int) {

                        // Header = 0 (Skip)
                        if(position == 0){
                            return
                        }


                        // Screens are chosen by index, not by the Settings content, so reordering
                        // the list changes which screen each row opens; for example, position 3
                        // gives index 2 and opens WarningDialogFragment.
                        val setting: Settings = settingsList!![(position - 1)]
                        Log.e(TAG, "setting item: $setting")

                        // Customize setting item on tapped
                        when ((position - 1)) {
                            // First setting item
                            0 -> {
                                (activity as ActivityConfig).addFragment(
                                    ColorSelectionFragment.newInstance(),
                                    "Color fragment",
                                    true,
                                    true
                                )
                            }
                            // Second setting item
                            1 -> {
                                (activity as ActivityConfig).addFragment(
                                    ThemeFragment.newInstance(),
                                    "Theme fragment",
                                    true,
                                    true
                                )
                            }
                            // Third setting item
                            2 -> {
                                (activity as ActivityConfig).addFragment(WarningDialogFragment.newInstance(), "Warning fragment",true, true)
                            }
                            // 4th setting item
                            3 -> {
                                (activity as ActivityConfig).addFragment(TimeFormatFragment.newInstance(), "Time Format fragment",true, true)
                            }
                            // 5th
                            4 -> {
                                (activity as ActivityConfig).addFragment(ShowTapFragment.newInstance(), "Show Tap fragment",true, true)
                            }
                            // 6th
                            5 -> {
                                // Complication setup runs as a separate activity rather than as a
                                // fragment added to the host.
                                startActivity(Intent(appContext, ComSetupActivity::class.java))
                            }

                            // Unlike indices 0 to 4, these two screens pass false as the last
                            // addFragment argument.
                            6 -> {
                                (activity as ActivityConfig).addFragment(SmallComplicationPositionFragment.newInstance(), "Complication Position",true, false)
                            }
                            7 -> {
                                (activity as ActivityConfig).addFragment(AmbientFragment.newInstance(), "Ambient Fragment",true, false)
                            }
                            8 -> {
                                // ACTION_VIEW with a web URI needs an installed app to handle it;
                                // when none does, startActivity throws ActivityNotFoundException
                                // and a toast is shown instead.
                                try {
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW, Uri.parse(
                                                "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"
                                            )
                                        )
                                    )
                                } catch (anfe: ActivityNotFoundException) {
                                    Toast.makeText(
                                        context,
                                        "Unable to load, Please try again later!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            // Purchasing is left to the host activity, which must implement
                            // IBuyPremium.
                            9 -> {
                                (activity as IBuyPremium).onBuyClick()
                            }

                            10 -> {
                                // Its result comes back in onActivityResult, paired with
                                // PROMOTION_REQ.
                                startActivityForResult(Intent(activity, PromotionInputActivity::class.java), PROMOTION_REQ)
                            }
                            else -> {
                                // Reached for index 11 and above, that is, any setting beyond the
                                // eleven handled rows.
                                Toast.makeText(appContext, "Tap on setting item", Toast.LENGTH_LONG).show()
                            }
                        }

                    }

                })
        )
    }



    companion object {
        @JvmStatic
        private var ARG_SETTINGS = "isPremium"
        /**
         * Stores the list under ARG_SETTINGS, which onCreate reads back.
         */
        fun newInstance(settings: ArrayList<Settings>) =
            SettingsFragment().apply {
                // Arguments are kept when the system recreates the fragment, so the list survives
                // recreation without extra saving.
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_SETTINGS,settings )
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on; the host listener is then told PROMOTION_REQ so it can react
        // to the finished promotion screen.
        if(resultCode == Activity.RESULT_OK)
            settingItemClickListener?.onClick(PROMOTION_REQ)
    }

    override fun onSettingChange(settings: ArrayList<Settings>) {
        // If no adapter exists yet and the fragment has a context, one is built from the new list;
        // either way settingsList is updated, and that is what initView and the tap handler read.
        if(adapterConfig == null && context != null) {
            adapterConfig = SettingsAdapter(settings, this.context!!)
        }
        settingsList = settings
        // setData only replaces the reference, so notifyDataSetChanged must follow for the rows to
        // be rebound.
        adapterConfig?.setData(settings)
        adapterConfig?.notifyDataSetChanged()
        // Without a view there is nothing to redraw; initView shows the stored list later.
        view?.findViewById<WearableRecyclerView>(R.id.setting_list)?.invalidate()
    }
}
