/*
 * Shows the terms agreement screen between a caller and a follow-up screen carried as nextIntent.
 * The companion builds the launch intent, onCreate reads its extras back and wires the embedded
 * TermsAgreementView, and the view's agree or close callbacks decide what happens next. In result
 * mode the follow-up is started with the same request code and its result is copied back to the
 * caller before this screen finishes. Otherwise the follow-up is started and this screen finishes
 * at once.
 */
package com.sydato.android.registration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.sydato.android.databinding.ActivityTermsAgreementBinding
import com.sydato.module_common.activity.GuidebookActivity

class TermsAgreementActivity : GuidebookActivity(), TermsAgreementView.Listener {
    private lateinit var binding: ActivityTermsAgreementBinding

    private lateinit var nextIntent: Intent
    private var startForResult: Boolean = false
    /**
     * Stays -1 when launched through start, so onActivityResult never matches it in that mode.
     */
    private var nextRequestCode: Int = -1

    private lateinit var signUpFlow: SignUpMetrics.SignUpFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nextIntent and signUpFlow extras are required, and a missing one makes the !! throw
        // during creation.
        nextIntent = intent.getParcelableExtra(nextIntentKey)!!
        startForResult = intent.getBooleanExtra(startForResultKey, false)
        nextRequestCode = intent.getIntExtra(nextRequestCodeKey, -1)
        signUpFlow = SignUpMetrics.SignUpFlow.fromProperty(intent.getStringExtra(signUpFlowKey)!!)

        binding = ActivityTermsAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.termsAgreementView.onAgreementListener = this
        binding.termsAgreementView.signUpFlow = signUpFlow
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Example: the caller passes 42, this screen starts the next one with 42, and a RESULT_OK
        // reply is copied and returned to the caller under 42.
        if (requestCode == nextRequestCode) {
            if (data != null) {
                setResult(resultCode, data)
            } else {
                setResult(resultCode)
            }
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAgreeClicked() {
        if (startForResult) {
            startActivityForResult(nextIntent, nextRequestCode)
        } else {
            startActivity(nextIntent)
            // Finishing removes the terms screen, so going back from the next screen skips it.
            finish()
        }
    }

    override fun onCloseClicked() {
        if (startForResult) {
            // Set before back handling so that a caller waiting for a result sees a cancellation.
            setResult(Activity.RESULT_CANCELED)
        }
        onBackPressed()
    }

    companion object {
        private val nextIntentKey = "nextIntent"
        private val startForResultKey = "startForResult"
        private val nextRequestCodeKey = "nextRequestCode"
        private val signUpFlowKey = "signUpFlow"

        @JvmStatic
        private fun makeIntent(context: Context, nextIntent: Intent, signUpFlow: SignUpMetrics.SignUpFlow): Intent {
            val intent = Intent(context, TermsAgreementActivity::class.java)
            intent.putExtra(nextIntentKey, nextIntent)
            // Stored as the property string and mapped back through fromProperty in onCreate.
            intent.putExtra(signUpFlowKey, signUpFlow.property)
            return intent
        }

        @JvmStatic
        fun start(context: Context, nextIntent: Intent, signUpFlow: SignUpMetrics.SignUpFlow) {
            context.startActivity(makeIntent(context, nextIntent, signUpFlow))
        }

        @JvmStatic
        fun startForResult(activity: Activity, nextIntent: Intent, nextRequestCode: Int, signUpFlow: SignUpMetrics.SignUpFlow) {
            val intent = makeIntent(activity, nextIntent, signUpFlow)
            intent.putExtra(startForResultKey, true)
            intent.putExtra(nextRequestCodeKey, nextRequestCode)
            ActivityCompat.startActivityForResult(activity, intent, nextRequestCode, null)
        }
    }
}
