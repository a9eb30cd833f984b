/*
 * Lets the user pick a color theme from a wearable list and saves it to preferences under the slot
 * named by the launching intent. onCreate reads the COLOR_KEY extra into settingType, then
 * initViews builds the list with ColorAdapter over ThemeConstant.COLOR_THEME_LIST and attaches a
 * touch listener. A tap on a theme row first needs the premium flag to read "1". It then logs the
 * theme name, writes the theme's primaryColor and themeName to the preference keys matching
 * settingType, returns RESULT_OK and closes. Because the adapter puts a header at position 0,
 * every list position is shifted by one against the theme list.
 */
package com.melmenia.open.config.color

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.melmenia.open.R
import com.melmenia.open.config.SettingItemClickListener
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.FirebaseEventLogger
import com.melmenia.open.utility.RecyclerItemClickListener

class ColorActivity : AppCompatActivity() {
    /**
     * Names the preference slot a selection writes to; it holds one of the COLOR_* constants, or
     * an empty string when the extra is absent.
     */
    private lateinit var settingType: String
    private var settingItemClickListener: SettingItemClickListener? = null
    private lateinit var appContext: Context
    private var adapterConfig: ColorAdapter? = null

    companion object {
        val TAG: String = ColorActivity::class.java.simpleName
        /**
         * Intent extra key whose string value selects the target slot; the other constants below
         * are its accepted values.
         */
        const val COLOR_KEY = "color_key"
        const val COLOR_BIG_COMP = "color_big_comp"
        const val COLOR_SMALL_COMP = "color_small_comp"
        const val COLOR_SECOND = "color_seconds"
        /**
         * Selecting under this value writes the same theme into its own keys and also into the
         * small, big and seconds keys.
         */
        const val COLOR_ALL="color_all"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_color)
        val data = intent.getStringExtra(COLOR_KEY)
        // A missing extra becomes "" so the lateinit field is always set; "" matches no branch in
        // the click handler, so a tap then saves nothing but still logs, returns RESULT_OK and
        // finishes.
        settingType = data ?: ""

        // The application context, not the activity, is used for the layout manager, adapter,
        // toasts and preferences.
        appContext = applicationContext

        initViews()
    }


    private fun initViews() {
        val color_list = findViewById<WearableRecyclerView>(R.id.color_list)!!
        color_list.setHasFixedSize(true)
        color_list.fitsSystemWindows = true
        color_list.layoutManager = WearableLinearLayoutManager(appContext)

        // The adapter and the click handler index the same list, so both must keep the one-row
        // header offset in step.
        adapterConfig = ColorAdapter(appContext, ThemeConstant.COLOR_THEME_LIST)
        color_list.adapter = adapterConfig

        color_list.addOnItemTouchListener(
            RecyclerItemClickListener(
                appContext,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // Runs the checks in order: header row, then premium gate, then save; each
                    // early return leaves the activity open so the user can choose again.
                    override fun onItemClick(view: View, position: Int) {
                        // Position 0 is the header row
                        if (position == 0) {
                            Toast.makeText(
                                appContext, "You just clicked the title, Please select a color!",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // Any value other than the stored string "1", including the default "0"
                        // when nothing is stored, blocks the selection; the adapter greys labels
                        // under the same test.
                        if (PreferencesManager.getValue(
                                appContext,
                                appContext.getString(R.string.key_premium),
                                "0"
                            ) != "1"
                        ) {
                            Toast.makeText(
                                appContext,
                                "Buy premium to unlock",
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }

                        // Undo the header offset: tapping position 3 picks COLOR_THEME_LIST[2],
                        // the third theme.
                        val theme = ThemeConstant.COLOR_THEME_LIST[position - 1]
                        // Analytics receives only the theme name, not which slot it was applied
                        // to.
                        FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(this@ColorActivity)).logColor(theme.themeName)

                        // Each slot stores two values, the color string and the theme name, under
                        // paired keys.
                        when (settingType) {
                            COLOR_SMALL_COMP -> {
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_small_comp,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_small_comp_name,
                                    theme.themeName
                                )
                            }

                            COLOR_BIG_COMP -> {
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_big_comp,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_big_comp_name,
                                    theme.themeName
                                )
                            }
                            COLOR_SECOND -> {
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_seconds,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_seconds_name,
                                    theme.themeName
                                )
                            }
                            COLOR_ALL -> {
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_all,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_all_name,
                                    theme.themeName
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_small_comp,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_small_comp_name,
                                    theme.themeName
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_big_comp,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_big_comp_name,
                                    theme.themeName
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_seconds,
                                    theme.primaryColor
                                )
                                PreferencesManager.setValue(
                                    appContext,
                                    PreferencesManager.key_color_seconds_name,
                                    theme.themeName
                                )
                            }
                        }
                        // The result Intent carries no extras, so the chosen color is only
                        // available through the preferences written above.
                        setResult(RESULT_OK, Intent())
                        finish()
                    }
                })
        )
    }
}
