/*
 * Lets the user type a passphrase and opens FetchGuideDetailsActivity with it when the text is not
 * empty. onCreate inflates the binding and tints the content area and toolbar with a slightly
 * shifted app background colour. It also wires the clear and continue buttons, plus a text watcher
 * that shows the clear button only while the field holds text. The system back press and the
 * toolbar up arrow both run through onBackPressed, which asks SpaceLaunchUtil to launch the
 * current space before the activity finishes.
 */
package com.sydato.android.home.passphrase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.databinding.ActivityEnterPassphraseBinding
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.util.SimpleTextWatcher
import com.sydato.common.chameleon.ThemeColor
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.SpaceLaunchUtil

class EnterPassphraseActivity : ObservableActivity() {

    companion object {

        @JvmStatic
        val PASSPHRASE_ENTRY_REQUEST_CODE = 9000

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, EnterPassphraseActivity::class.java))
        }

        /**
         * Builds the same intent that start launches, but returns it so the caller decides how to
         * start it.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, EnterPassphraseActivity::class.java)
        }

    }

    /**
     * Assigned in onCreate, and the click and text listeners read it, so none of them may run
     * before onCreate has set it.
     */
    private lateinit var binding: ActivityEnterPassphraseBinding

    private fun clearPassphrase() {
        binding.passphrase.setText(null)
    }

    /**
     * The field text is read twice, once to validate it and once to pass it on. An empty field
     * shows the PASSPHRASE_EMPTY snackbar instead of navigating, and whitespace-only text counts
     * as non-empty.
     */
    private fun redeem() {
        if (validateCode(binding.passphrase.getText().toString())) {
            val passphrase: String = binding.passphrase.getText().toString()
            val intent: Intent = FetchGuideDetailsActivity.makeIntent(this, passphrase)
            startActivity(intent)
        } else {
            Snackbar.make(binding.contentView, R.string.PASSPHRASE_EMPTY, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun validateCode(code: String?): Boolean {
        return code != null && code.isNotEmpty()
    }

    override fun getStatusBarThemeColor(): ThemeColor {
        return ThemeColor.APP_BGD
    }

    /**
     * Launches the current space if needed before the default back handling finishes this
     * activity, passing along whether the activity was opened from a deep link.
     */
    override fun onBackPressed() {
        SpaceLaunchUtil.launchSpaceIfNeeded(this, SpacesManager.get().currentSpace.uid, isLaunchedFromDeepLink())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEnterPassphraseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The content view and the toolbar get the same colour, derived from app_bgd by ColorUtil
        // with an amount of 0.03, so they read as one surface.
        val backgroundColor: Int = AppThemeUtil.getColor(this, R.color.app_bgd)
        val lightenOrDarkenColorByAmount: Int = ColorUtil.lightenOrDarkenColorByAmount(backgroundColor, 0.03f, true)
        val titleTextColor: Int = AppThemeUtil.getColor(this, R.color.app_bgd_text_main)
        binding.contentView.setBackgroundColor(lightenOrDarkenColorByAmount)
        binding.toolbar.setBackgroundColor(lightenOrDarkenColorByAmount)
        binding.toolbar.setTitleTextColor(titleTextColor)

        binding.clearButton.setOnClickListener(View.OnClickListener { v -> clearPassphrase() })
        binding.continueButton.setOnClickListener(View.OnClickListener { v -> redeem() })

        // Keeps the clear button hidden whenever the field is empty, including after
        // clearPassphrase sets the text to null.
        binding.passphrase.addTextChangedListener(object: SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    binding.clearButton.visibility = View.GONE
                } else {
                    binding.clearButton.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow takes the same path as the system back button, so the space launch
        // happens here as well.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getStatusBarColorFactor(): Float {
        return 0.06f
    }
}
