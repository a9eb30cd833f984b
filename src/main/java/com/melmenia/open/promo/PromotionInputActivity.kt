/*
 * Reads a promotion code and, on Redeem, opens the store's redeem page for it with an ACTION_VIEW
 * intent, then returns RESULT_OK and closes once that page has started.
 */
package com.melmenia.open.promo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.melmenia.open.R

/**
 * Takes a promotion code and hands it to the store to redeem. Premium is not set here: it comes
 * from the purchase that billing then reports.
 */
class PromotionInputActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_input)

        val codeInput = findViewById<EditText>(R.id.promotion_code)!!
        findViewById<Button>(R.id.promotion_redeem)!!.setOnClickListener {
            // Surrounding spaces are dropped; a blank code only shows a toast and the screen stays
            // open.
            val code = codeInput.text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(this, R.string.promotion_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The result is set only after startActivity succeeds; if no app can open the link,
            // the exception skips setResult and finish, and a toast is shown while the screen
            // stays open.
            try {
                // The code is URI-encoded before it is appended, so "SPRING 24" becomes
                // "SPRING%2024".
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(REDEEM_URL + Uri.encode(code))))
                setResult(RESULT_OK)
                finish()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.promotion_unavailable, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        const val REDEEM_URL = "https://play.google.com/redeem?code="
    }
}
