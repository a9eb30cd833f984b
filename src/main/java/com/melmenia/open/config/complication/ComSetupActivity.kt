/*
 * Lets the user pick data providers for the watch face's four complication slots and shows each
 * slot's current provider icon. onCreate picks one of two layouts from a stored preference, binds
 * the slot views and hands off to initViews, which resolves slot ids, sets placeholder icons and
 * asks ProviderInfoRetriever for the providers already assigned. A tap passes through a premium
 * gate before the system provider chooser opens. The chosen slot's id is kept in
 * mSelectedComplicationId so onActivityResult can save the result and redraw that slot. Both the
 * retriever callback and the result path end in updateComplicationViews, which routes an id to its
 * slot's views.
 */
package com.melmenia.open.config.complication

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import android.support.wearable.complications.ComplicationHelperActivity
import android.support.wearable.complications.ComplicationProviderInfo
import android.support.wearable.complications.ProviderInfoRetriever
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import com.melmenia.open.MyWatchFace
import com.melmenia.open.R
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.RepeatSafeToast

import java.util.concurrent.Executors

class ComSetupActivity : WearableActivity(), View.OnClickListener {
    private val TAG = javaClass.simpleName
    /**
     * Request code that ties the provider chooser's result back to this screen in
     * onActivityResult.
     */
    private val COMPLICATION_CONFIG_REQUEST_CODE: Int = 1201
    /**
     * Null until initViews creates and initialises it; released in onDestroy.
     */
    private var mProviderInfoRetriever: ProviderInfoRetriever? = null

    private lateinit var top_complication: ImageButton
    private lateinit var top_complication_background: ImageView

    private lateinit var left_complication: ImageButton
    private lateinit var left_complication_background: ImageView

    private lateinit var right_complication: ImageButton
    private lateinit var right_complication_background: ImageView

    private lateinit var bottom_complication: ImageButton
    private lateinit var bottom_complication_background: ImageView

    /**
     * Starting values only; initViews overwrites all four slot ids with getComplicationId results
     * before any provider info is requested.
     */
    private var mLeftComplicationId = 1
    private var mRightComplicationId = 2
    private var mBottomComplicationId = 3
    private var mTopComplicationId: Int = 0

    private lateinit var mWatchFaceComponentName: ComponentName
    /**
     * True only when the stored premium preference equals "1". It is read in initViews and decides
     * both which taps open the chooser and which placeholder icon an empty slot gets.
     */
    var isOwned = false

    /**
     * Slot id of the chooser launched last. It is -1 until a slot is chosen, and onActivityResult
     * ignores results while it is negative.
     */
    private var mSelectedComplicationId: Int = 0

    private var mDefaultAddComplicationDrawable: Drawable? = null
    private var mDefaultAddComplicationInactiveDrawable: Drawable? = null
    private var isBottomComplicationBig = true

    private lateinit var appContext : Context


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this

        val res: Int
        val key = PreferencesManager.getValue(appContext,getString(R.string.key_small_complication_position), "0")
        // A stored value of "1" selects the bottom layout and clears isBottomComplicationBig. Any
        // other value, including the default "0", gives the standard layout.
        if (key.equals("1")) {
            isBottomComplicationBig = false
            res = R.layout.fragment_com_bottom
        } else {
            isBottomComplicationBig = true
            res = R.layout.fragment_com
        }
        // The layout must be set before the findViewById calls below, or they would not find the
        // slot views.
        setContentView(res)
        setAmbientEnabled()

        top_complication =
            findViewById(R.id.top_complication)
        top_complication_background = findViewById(R.id.top_complication_background)

        left_complication = findViewById(R.id.left_complication)
        left_complication_background = findViewById(R.id.left_complication_background)

        right_complication = findViewById(R.id.right_complication)
        right_complication_background = findViewById(R.id.right_complication_background)

        bottom_complication = findViewById(R.id.bottom_complication)
        bottom_complication_background = findViewById(R.id.bottom_complication_background)


        initViews()
    }

    private fun initViews() {
        isOwned = PreferencesManager.getValue(appContext,appContext.getString(R.string.key_premium),"0").equals("1")

        mDefaultAddComplicationDrawable =
            appContext.getDrawable(R.drawable.add_complication)

        mDefaultAddComplicationInactiveDrawable =
            appContext.getDrawable(R.drawable.add_complication_inactive)
        // Dims the shared inactive placeholder, which setVisibilityAndIcon shows on empty
        // non-premium slots whose id is above 0.
        mDefaultAddComplicationInactiveDrawable?.alpha = 120

        mSelectedComplicationId = -1

        // Slot ids must be resolved before provider info is requested, since
        // updateComplicationViews matches incoming ids against these fields.
        mTopComplicationId = getComplicationId(ComplicationLocation.TOP)
        mLeftComplicationId = getComplicationId(ComplicationLocation.LEFT)
        mRightComplicationId = getComplicationId(ComplicationLocation.RIGHT)
        mBottomComplicationId = getComplicationId(ComplicationLocation.BOTTOM)

        mWatchFaceComponentName = ComponentName(appContext, MyWatchFace::class.java)

        top_complication.setOnClickListener(this)
        top_complication.setImageDrawable(mDefaultAddComplicationDrawable)
        top_complication_background.visibility = View.INVISIBLE

        left_complication.setOnClickListener(this)
        left_complication.setImageDrawable(mDefaultAddComplicationDrawable)
        left_complication_background.visibility = View.INVISIBLE

        right_complication.setOnClickListener(this)
        right_complication.setImageDrawable(mDefaultAddComplicationDrawable)
        right_complication_background.visibility = View.INVISIBLE

        bottom_complication.setOnClickListener(this)
        bottom_complication.setImageDrawable(mDefaultAddComplicationDrawable)
        // Unlike the other three slots, the bottom background starts visible.
        bottom_complication_background.visibility = View.VISIBLE

        mProviderInfoRetriever = ProviderInfoRetriever(
            appContext.applicationContext,
            Executors.newCachedThreadPool()
        )
        // init must run before retrieveProviderInfo is called.
        mProviderInfoRetriever?.init()
        retrieveInitialComplicationsData()
    }

    override fun onDestroy() {
        mProviderInfoRetriever?.release()
        super.onDestroy()
    }

    /**
     * Counts how many of COMPLICATION_ID_1, COMPLICATION_ID_2 and COMPLICATION_ID_3
     * isComplicationOn reports as on, giving 0 to 3.
     */
    private fun getSmallActiveComplication(): Int {
        var c = 0
        if (isComplicationOn(COMPLICATION_ID_1, appContext)) c++
        if (isComplicationOn(COMPLICATION_ID_2, appContext)) c++
        if (isComplicationOn(COMPLICATION_ID_3, appContext)) c++
        return c
    }


    override fun onClick(view: View) {
        if (view == top_complication) {
            launchComplicationSelectionActivity(ComplicationLocation.TOP)
        } else if (view == left_complication) {
            launchComplicationSelectionActivity(ComplicationLocation.LEFT)
        } else if (view == right_complication) {
            launchComplicationSelectionActivity(ComplicationLocation.RIGHT)
        } else if (view == bottom_complication) {
            launchComplicationSelectionActivity(ComplicationLocation.BOTTOM)
        }
    }

    // Without premium only the top complication can be configured.
    private fun launchComplicationSelectionActivity(loc: ComplicationLocation) {
        // Example without premium: with 0 slots on, any tap opens the chooser for TOP, whichever
        // slot was tapped. With 1 on, only a TOP tap opens it. With 2 or 3 on, or a non-TOP tap at
        // 1, a toast is shown instead. With premium the tapped slot always opens.
        val smallActive = getSmallActiveComplication()
        if (isOwned) {
            launchComplicationHelperActivity(loc)
        } else if (smallActive == 0) {
            launchComplicationHelperActivity(ComplicationLocation.TOP)
        } else if (smallActive == 1 && loc == ComplicationLocation.TOP) {
            launchComplicationHelperActivity(ComplicationLocation.TOP)
        } else {
            RepeatSafeToast.show(appContext,"For additional complications, get premium")
        }
    }

    private fun launchComplicationHelperActivity(
        complicationLocation: ComplicationLocation
    ) {

        // Stored before launch so onActivityResult knows which slot the chooser's result belongs
        // to.
        mSelectedComplicationId = getComplicationId(complicationLocation)

        // A negative id means the location has no slot on the watch face, so no chooser is
        // launched.
        if (mSelectedComplicationId >= 0) {

            val supportedTypes: IntArray = getSupportedComplicationTypes(complicationLocation)

            // The spread operator passes the supported types as the vararg of
            // createProviderChooserHelperIntent.
            startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                    this,
                    mWatchFaceComponentName,
                    mSelectedComplicationId,
                    *supportedTypes
                ),
                COMPLICATION_CONFIG_REQUEST_CODE
            )

        } else {
            Log.d(TAG, "Complication not supported by watch face.")
        }
    }

    private fun retrieveInitialComplicationsData() {

        // The retriever calls back once for each requested id, and each call is routed to
        // updateComplicationViews.
        val complicationIds: IntArray = getComplicationIds()

        mProviderInfoRetriever?.retrieveProviderInfo(
            object : ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                override fun onProviderInfoReceived(
                    watchFaceComplicationId: Int,
                    complicationProviderInfo: ComplicationProviderInfo?
                ) {
                    updateComplicationViews(watchFaceComplicationId, complicationProviderInfo)
                }
            },
            mWatchFaceComponentName,
            *complicationIds
        )
    }

    private fun updateComplicationViews(
        watchFaceComplicationId: Int, complicationProviderInfo: ComplicationProviderInfo?
    ) {
        // Ids that match none of the four slot fields are ignored. If two fields hold the same id,
        // only the first matching branch in this order runs.
        if (watchFaceComplicationId == mTopComplicationId) {
            setVisibilityAndIcon(
                top_complication,
                complicationProviderInfo,
                top_complication_background,
                watchFaceComplicationId
            )
        } else if (watchFaceComplicationId == mLeftComplicationId) {
            setVisibilityAndIcon(
                left_complication,
                complicationProviderInfo,
                left_complication_background,
                watchFaceComplicationId
            )
        } else if (watchFaceComplicationId == mRightComplicationId) {
            setVisibilityAndIcon(
                right_complication,
                complicationProviderInfo,
                right_complication_background,
                watchFaceComplicationId
            )
        } else if (watchFaceComplicationId == mBottomComplicationId) {
            setVisibilityAndIcon(
                bottom_complication,
                complicationProviderInfo,
                bottom_complication_background,
                watchFaceComplicationId
            )
        }
    }

    private fun setVisibilityAndIcon(
        complicationButton: ImageView,
        complicationProviderInfo: ComplicationProviderInfo?,
        complicationBg: ImageView,
        watchFaceComplicationId: Int
    ) {
        // An icon is shown only when provider info is present and isComplicationOn also reports
        // the slot on; otherwise the slot falls back to a placeholder. Example: non-premium, id 2
        // with no provider gets the dimmed inactive icon, while id 0 gets the normal add icon.
        var visible = false
        if (complicationProviderInfo != null) {
            visible = isComplicationOn(watchFaceComplicationId, appContext)
            if (visible) {
                complicationButton.setImageIcon(complicationProviderInfo.providerIcon)
                complicationBg.visibility = View.VISIBLE
            }
        }
        if (!visible) {
            if (!isOwned && watchFaceComplicationId > 0) {
                complicationButton.setImageDrawable(mDefaultAddComplicationInactiveDrawable)
            } else {
                complicationButton.setImageDrawable(mDefaultAddComplicationDrawable)
            }
            complicationBg.visibility = View.INVISIBLE
        }
        // Both branches leave the bottom background visible at alpha 110, whichever slot was
        // updated.
        if (isBottomComplicationBig) {
            bottom_complication_background.drawable.alpha = 110
            bottom_complication_background.visibility = View.VISIBLE
        } else {
            bottom_complication_background.drawable.alpha = 110
            bottom_complication_background.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled choosers, other request codes and missing data leave all state unchanged.
        if (requestCode == COMPLICATION_CONFIG_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // The provider info may be null here; it is still passed on to saving and to
            // redrawing.
            val complicationProviderInfo: ComplicationProviderInfo? =
                data.getParcelableExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO")


            // Skips the result when no valid slot was chosen, that is, when the id is still
            // negative.
            if (mSelectedComplicationId >= 0) {
                saveComplicationStatus(
                    appContext,
                    mSelectedComplicationId,
                    complicationProviderInfo
                )

                // Redraws the chosen slot with the returned info directly, without a new retriever
                // query.
                updateComplicationViews(
                    mSelectedComplicationId,
                    complicationProviderInfo
                )
            }
        }
    }

}
