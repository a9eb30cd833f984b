/*
 * Hosts the watch face settings screen: builds Settings rows from stored preferences, shows them
 * in a SettingsFragment, and sends chosen ids as DataMaps through DataSender. On first launch it
 * may open a store page for the package id in the url extra. Clicks, dismissals and purchase
 * updates rebuild the list with initSettings and replace the fragment. Buying SKU_PACK_1 stores
 * the premium flag, which changes the enabled rows and hides the buy and promotion rows.
 */
package com.melmenia.open.config

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.Wearable
import com.melmenia.open.R
import com.melmenia.open.config.model.Settings
import com.melmenia.open.config.settings.SettingsFragment
import com.melmenia.open.core.DataSender
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.core.billing.BillingConstants
import com.melmenia.open.core.billing.BillingManager

class ActivityConfig : AppCompatActivity(), SettingItemClickListener, BillingManager.BillingUpdatesListener, IBuyPremium {


    private val TAG = javaClass.name
    private lateinit var mGoogleApiClient: GoogleApiClient
    private lateinit var settingsList: ArrayList<Settings>
    private lateinit var mBillingManager: BillingManager
    private var isPremium = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)

        val url = intent.getStringExtra(KEY_URL)

        // Only on first creation, so recreating the activity does not open the store again.
        if(url!=null && savedInstanceState == null){
            try {
                // Tries the market scheme first; if no activity handles it, falls back to the web
                // URL.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$url")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$url")
                ))
            }
        }

        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                override fun onConnected(bundle: Bundle?) {
                    Log.d(TAG, "onConnected: $bundle")
                }

                override fun onConnectionSuspended(i: Int) {
                    Log.d(TAG, "onConnectionSuspended: $i")
                }
            })
            .addOnConnectionFailedListener { connectionResult -> Log.d(TAG, "onConnectionFailed: $connectionResult") }
            .addApi(Wearable.API)
            .build()

        // The activity is both the context and the listener that receives purchase updates.
        mBillingManager = BillingManager(this, this)

        initSettings()

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            Log.e(TAG, "adding fragment")
            addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment")
        }
    }

    /**
     * Rebuilds settingsList from scratch on every call from current preferences; the add order
     * below is the row order on screen.
     */
    private fun initSettings() {

        // Stored theme id, default 1001; toInt throws NumberFormatException if a non-numeric value
        // was stored.
        val index = getStringFromPreference(R.string.key_background_theme_id, "1001").toInt()

        val backgroundTheme = ThemeConstant.getBackgroundTheme(index)

        // A stored "10" becomes the label "10 second".
        val bgTime = getStringFromPreference(R.string.key_selected_screen_time, "10") + " second"

        val bgTimeFormat = getStringFromPreference(R.string.key_selected_time_format, "24h")

        // Only the stored value "1" shows as on; the default "0" or any other value shows as off.
        val showTap = if (getStringFromPreference(R.string.key_should_show_tap, "0") == "1") "on" else "off"

        val pos = if (getStringFromPreference(R.string.key_small_complication_position, "0") == "1") "bottom" else "top"

        val premium = "1" == PreferencesManager.getValue(applicationContext, getString(R.string.key_premium), "0")

        // Default depends on premium: "full" for premium users, "time" otherwise; a stored " Full
        // " is shown as "full".
        val ambient = PreferencesManager.getValue(applicationContext, getString(R.string.key_ambient_mode), if(premium) "full" else "time").trim().toLowerCase()

        // The fourth argument is premium for the premium-only rows and true for rows available to
        // everyone.
        val dialColorSetting = Settings("Color", R.drawable.ic_color, "",premium)
        val bgThemeSetting = Settings("Themes", R.drawable.ic_brightness, backgroundTheme.themeName,premium)
        val showBgTimeSetting = Settings("Screen Time", R.drawable.ic_brightness, bgTime, true)
        val timeFormatSetting = Settings("Time Format", R.drawable.ic_time,  bgTimeFormat,true)
        val showTapSetting = Settings("Show Tap Indicator", R.drawable.ic_tap, showTap, true)
        val complicationsSetting = Settings("Complications", R.drawable.ic_complication, "",premium)
        val complicationsPositionSetting = Settings("Position", R.drawable.ic_position,  pos,premium)
        val ambientMode = Settings("Ambient Mode", R.drawable.ic_time,  ambient,premium)
        val moreDialsSetting = Settings("More Dials", R.drawable.ic_more, "", true)
        val buySetting = Settings("Buy Premium", R.drawable.ic_buy, "", true)
        val promotionSetting = Settings(getString(R.string.setting_promotion), R.drawable.ic_promo, "", true)

        settingsList = ArrayList()
        settingsList.add(dialColorSetting)
        settingsList.add(bgThemeSetting)
        settingsList.add(showBgTimeSetting)
        settingsList.add(timeFormatSetting)
        settingsList.add(showTapSetting)
        settingsList.add(complicationsSetting)
        settingsList.add(complicationsPositionSetting)
        settingsList.add(ambientMode)
        settingsList.add(moreDialsSetting)
        // Buy and promotion rows are added only for non-premium users, giving 11 rows instead of
        // 9.
        if(!premium){
            settingsList.add(buySetting)

            settingsList.add(promotionSetting)
        }

    }

    /**
     * Resolves the key from its string resource and reads it, passing onNullValue as the default.
     */
    private fun getStringFromPreference(keyId: Int, onNullValue: String): String {
        return PreferencesManager.getValue(applicationContext, applicationContext.getString(keyId), onNullValue)
    }

    /**
     * Adds fragment to fragment_holder, or replaces when replace is true; back-stack entries are
     * named by tag.
     */
    fun addFragment(fragment: Fragment, tag: String, addToBackStack: Boolean = true, replace: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()


        if (replace)
            transaction.replace(R.id.fragment_holder, fragment, tag)
        else
            transaction.add(R.id.fragment_holder, fragment, tag)

        if (addToBackStack)
            transaction.addToBackStack(tag)

        transaction.commit()
    }

    override fun onBillingClientSetupFinished() {

    }

    /**
     * A negative id only refreshes; other ids are sent first, then the fragment is replaced.
     */
    override fun onClick(id: Int) {
        if (id >= 0)
            updateConfigDataItem(id)
        initSettings()
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true, true)
    }

    override fun updateItem(id: Int) {
        if (id >= 0)
            updateConfigDataItem(id)
    }

    /**
     * Packs the id and an alternating EnsureFlag into a DataMap for DataSender on "/info_path".
     */
    private fun updateConfigDataItem(themeID: Int) {
        val map = DataMap()
        map.putInt("id", themeID)
        // The stored flag flips on every send; the previous value goes out with the item
        val ensureValue = PreferencesManager.getValue(this, getString(R.string.key_ensure_flag), "0")
        PreferencesManager.setValue(this, getString(R.string.key_ensure_flag), if (ensureValue == "0") "1" else "0")
        map.putString("EnsureFlag", ensureValue)

        DataSender("/info_path", map, applicationContext).start()
    }

    override fun onDismiss() {
        initSettings()
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result sends the fixed id 555 through onClick and refreshes the list.
        if(resultCode == RESULT_OK){
            onClick(555)
        }
    }

    /**
     * Each SKU_PACK_1 purchase stores the premium flag; other SKUs are ignored, and an empty list
     * still refreshes.
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        for(purchase in purchases){
            if(purchase.sku == BillingConstants.SKU_PACK_1){
                isPremium = true
                PreferencesManager.setValue(this, getString(R.string.key_premium), "1")
            }
        }
        // Sent whether or not a premium purchase was found.
        updateConfigDataItem(ThemeConstant.requestAmbientModeUpdate)
        initSettings()

        val fm = supportFragmentManager

        // Committing after state is saved throws IllegalStateException, so the swap is skipped
        // then; settingsList is still rebuilt.
        if (!fm.isStateSaved) {
            addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true, true)
        }
    }

    override fun onConsumeFinished(token: String, result: Int) {

    }

    /**
     * Starts the in-app purchase of SKU_PACK_1; the outcome arrives in onPurchasesUpdated.
     */
    override fun onBuyClick() {
        mBillingManager.initiatePurchaseFlow(this, BillingConstants.SKU_PACK_1, BillingClient.SkuType.INAPP)
    }

    companion object{
        const val KEY_URL = "url"
    }
}
