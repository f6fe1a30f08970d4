/*
 * Shows a contact button on a POI details screen only when the POI has a contact email, and on
 * click routes the user by login and email state. The host context must be a PoiDetailsContext:
 * its poi decides visibility, and its guide and id build the web view URL. Signed-out users get a
 * login dialog that hands the contact intent to SignUpForkActivity. Signed-in users trigger a
 * sendEmailVerification call, and its status code picks a verification dialog, the contact web
 * view or an error toast.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.android.databinding.ViewContactActionPoiBinding
import com.sydato.android.privacy.AuthenticatedWebViewActivity
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.rest.api.AccountApi
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.ToastUtil

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactActionView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private val binding = ViewContactActionPoiBinding.inflate(
        LayoutInflater.from(context), this
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Visibility is decided once, after inflation, so a later change to the POI's email
        // neither shows nor hides the view.
        if (hasContactEmail) {
            binding.button.setOnClickListener { showContactAction() }
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    private fun showContactAction() {
        // The intent is built before the login check so the same intent serves both the direct
        // open and the login path, which passes it to SignUpForkActivity.
        val contactIntent = AuthenticatedWebViewActivity.createIntent(
            context, url, context.resources.getString(R.string.CONTACT)
        )
        if (GlobalsUtil.CURRENT_USER == null) {
            showLoginRequiredDialog(contactIntent)
        } else {
            val session = BaseSessionState.getInstance().data
            RetrofitProvider.newBuilderApi(AccountApi::class.java)
                .sendEmailVerification(session).enqueue(object : Callback<ResponseBody> {

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ToastUtil.showToastBottom(context, R.string.UNKNOWN_ERROR)
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>, response: Response<ResponseBody>
                    ) {
                        // Status 200 from the verification request leads to the not-verified
                        // dialog and 400 opens the contact web view; any other code, such as 500,
                        // shows the generic error toast.
                        when (response.code()) {
                            200 -> showEmailNotVerifiedDialog()
                            400 -> context.startActivity(contactIntent)
                            else -> ToastUtil.showToastBottom(
                                context, R.string.UNKNOWN_ERROR
                            )
                        }
                    }
                })
        }
    }

    private fun showEmailNotVerifiedDialog() {
        val user = GlobalsUtil.CURRENT_USER
        AlertDialog.Builder(context).setTitle(R.string.EMAIL_VERIFY_TITLE)
            .setMessage(context.getString(R.string.EMAIL_VERIFY_MESSAGE, user?.email))
            .setPositiveButton(R.string.button_ok) { di, _ -> di.dismiss() }
            .setOnDismissListener {}.show()
    }

    private fun showLoginRequiredDialog(contactIntent: Intent) {
        AlertDialog.Builder(context).setMessage(R.string.LOGIN_TO_CONTACT)
            .setPositiveButton(R.string.LOG_IN) { di, _ ->
                di.dismiss()
                // The contact intent is wrapped into the sign-up intent rather than started here.
                val intent = SignUpForkActivity.getIntent(context, contactIntent)
                context.startActivity(intent)
            }.setNegativeButton(R.string.CANCEL) { di, _ -> di.dismiss() }
            .setOnDismissListener {}.show()
    }

    private val hasContactEmail: Boolean
        get() {
            // A context that is not a PoiDetailsContext gives a null poi, which counts as having
            // no email and hides the view.
            val poi = (context as? PoiDetailsContext)?.poi
            return !poi?.contactEmail.isNullOrEmpty()
        }

    private val url: String
        get() {
            val guideShortName = (context as? PoiDetailsContext)?.guide?.shortName
            val poiId = (context as? PoiDetailsContext)?.id
            // With API host H, short name g1 and id 7, the result is
            // H/sponsor-to-attendee-webview/?guideShortName=g1&customListItemId=7, and the values
            // are not URL-encoded.
            return Settings.getAPIHost(
                context
            ) + "/sponsor-to-attendee-webview/" + "?guideShortName=$guideShortName" + "&customListItemId=$poiId"
        }
}
