/*
 * Shows a confirmation screen with OK and cancel buttons inside the ActivityConfig host. Cancel
 * sends -1 to the activity's onClick, and OK asks the activity to add a new ScreenTimeFragment
 * under a tag string. The host must be an ActivityConfig, since both branches cast to it.
 */
package com.melmenia.open.config.timeout

import android.os.Bundle
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melmenia.open.R
import com.melmenia.open.config.ActivityConfig

class WarningDialogFragment : Fragment(), View.OnClickListener {

    private var rootView: View? = null
    private var btnCancel: CircledImageView? = null
    private var btnOkay: CircledImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_warning_dialog, container, false)
            ?: super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    /**
     * Runs after onCreateView, so requireView in initView returns the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        btnOkay = requireView().findViewById(R.id.btn_ok)
        btnCancel = requireView().findViewById(R.id.btn_cancel)
        // The fragment itself handles both buttons, and onClick tells them apart by view id.
        btnCancel!!.setOnClickListener(this)
        btnOkay!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The cast throws ClassCastException if the host is not an ActivityConfig.
            R.id.btn_cancel ->
                (activity as ActivityConfig).onClick(-1)
            // The string is the tag passed to addFragment along with the two boolean arguments.
            R.id.btn_ok -> (activity as ActivityConfig).addFragment(
                ScreenTimeFragment.newInstance(),
                "Screen Time Fragment",
                true,
                true
            )
        }
    }

    companion object {

        fun newInstance(): WarningDialogFragment {
            return WarningDialogFragment()
        }
    }
}
