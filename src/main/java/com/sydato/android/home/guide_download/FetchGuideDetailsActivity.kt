/*
 * Fetches a guide's details, by guide id or by redeem code, through GuideDetailsInteractor while a
 * loading view shows, then routes the user according to which Listener callback the interactor
 * fires. The companion makeIntent overloads all store DownloadExtras in the intent, and onCreate
 * uses the presence of the redeem extra to choose which request to send. Success may first run
 * SwitchSpaceActivity, whose result is caught by an observer registered on activityObservable
 * before the launch, and then opens DownloadGuideActivity. The invite and passphrase callbacks
 * open their own screens, and most error callbacks show a dialog whose OK button finishes the
 * activity.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R as AppResources
import com.sydato.android.app.activity.SwitchSpaceActivity
import com.sydato.android.attendance.activity.GuideInviteActivity
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder
import com.sydato.android.databinding.ActivityFetchGuideDetailsBinding
import com.sydato.android.home.GuideApi
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.util.GuideDetailsInteractor
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder
import com.sydato.android.home.view.PreviewRateLimitDialogBuilder
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.models.Subspace
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.Space
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpaceResolver
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.SpaceLaunchUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchGuideDetailsActivity  : ObservableActivity(), GuideDetailsInteractor.Listener {

    companion object {
        /**
         * Intent extra keys; downloadExtrasKey is public, while the guide-id and redeem-code keys
         * are used only inside this class.
         */
        private val guideIdKey = "guideId"
        private val redeemCodeKey = "redeemCode"
        val downloadExtrasKey = "downloadExtras"

        @JvmStatic
        fun makeIntent(context: Context, guideId: Int, downloadExtras: DownloadExtras?): Intent = makeBaseIntent(context).apply {
            putExtra(guideIdKey, guideId)
            putExtra(downloadExtrasKey, downloadExtras)
        }

        fun makeIntent(context: Context, guideId: Int, spaceUid: String?): Intent {
            return makeIntent(context, guideId, spaceUid, null)
        }

        /**
         * The extras are built with download method "link" and gating "public"; a null or empty
         * spaceUid makes hasSpaceUid false, so the current space is used later.
         */
        fun makeIntent(context: Context, guideId: Int, spaceUid: String?, launchUri: String?): Intent {
            val downloadExtras = DownloadExtras.Builder()
                .downloadMethod("link")
                .preferredSpace(spaceUid)
                .launchUri(launchUri)
                .gatingMethod("public")
                .build()
            return makeIntent(context, guideId, downloadExtras)
        }

        /**
         * The optimal space is resolved once, when the intent is built, and stored as the
         * preferred space.
         */
        fun makeIntent(context: Context, guide: HomeGuide): Intent {
            val resolver = SpaceResolver(SpacesManager.get())
            val space = resolver.resolveOptimalSpace(guide)
            val downloadExtras = DownloadExtras.Builder()
                .downloadMethod("link")
                .preferredSpace(space.uid)
                .gatingMethod("public")
                .build()
            return makeIntent(context, guide.id, downloadExtras)
        }

         /**
          * Redeem intents carry no guide id, so guideId reads -1 for them; isRedeem sends onCreate
          * to redeemGuide instead. The gating method is "code" and no preferred space is set.
          */
         fun makeIntent(context: Context, redeemCode: String): Intent = makeBaseIntent(context).apply {
            putExtra(redeemCodeKey, redeemCode)
            val downloadExtras = DownloadExtras.Builder()
                .downloadMethod("link")
                .gatingMethod("code")
                .build()
            putExtra(downloadExtrasKey, downloadExtras)
        }

        private fun makeBaseIntent(context: Context): Intent {
            return Intent(context, FetchGuideDetailsActivity::class.java)
        }

    }

    private lateinit var binding: ActivityFetchGuideDetailsBinding

    /**
     * Request code that switchSpaces passes to startActivityForResult; its observer only handles
     * results with this code.
     */
    val requestCode = 1080

    /**
     * This activity is both the context and the listener, so every result comes back through the
     * Listener overrides below.
     */
    val guideDetailsInteractor = GuideDetailsInteractor(this, RetrofitProvider.newBuilderApi(GuideApi::class.java), this)
    val spaceResolver = SpaceResolver(SpacesManager.get())

    /**
     * The hold/fade_out pair here reverses the fade_in/hold pair played in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(AppResources.anim.hold, AppResources.anim.fade_out)
    }

    override fun isTranslucentStatus(): Boolean = true

    override fun onAppUpgradeRequired() {
        AppUpdateRequiredDialogBuilder(this) { finish() }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(AppResources.anim.fade_in, AppResources.anim.hold)

        binding = ActivityFetchGuideDetailsBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Falls back to the current space when the extras name no non-empty preferred space;
        // getSpaceUid applies the same rule.
        val uid = if (hasSpaceUid()) getSpaceUid() else SpacesManager.get().currentSpace.uid
        if (isRedeem()) {
            guideDetailsInteractor.redeemGuide(getRedeemCode(), uid)
        } else {
            guideDetailsInteractor.getGuideDetails(guideId, uid)
        }

        // The loading view stays visible until a callback calls fetchComplete, which each Listener
        // override does first.
        binding.loading.visibility = View.VISIBLE
    }

    override fun onGuideAccessRejected() {
        fetchComplete()
        // Looks up the space asynchronously; only a successful, non-null response for which SSO
        // login is needed leads to the SSO splash, while failures, error responses and other
        // spaces all show the generic warning.
        RetrofitProvider.newBuilderApi(SpacesApi::class.java).getSpace(getSpaceUid()).enqueue(
            object : Callback<Space?> {
                override fun onFailure(call: Call<Space?>, t: Throwable) {
                    makeWarningDialog(AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                }

                override fun onResponse(call: Call<Space?>, response: Response<Space?>) {
                    if (response.isSuccessful && response.body() != null) {
                        val spacesManager = SpacesManager.get()
                        val space = response.body()
                        if (spacesManager.isSsoLoginNeeded(spacesManager.currentSpace, space)) {
                            val params = GuideParams(space?.uid, guideId)
                            // FLAG_ACTIVITY_NEW_TASK is added because the intent is built from
                            // applicationContext.
                            val intent = SSOLoginSplashActivity.makeIntent(applicationContext, params).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            startActivity(intent)
                            finish()
                            return
                        }
                    }
                    makeWarningDialog(AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                }
            },
        )

        // Runs right after the request is queued, before either Retrofit callback fires.
        setResult(RESULT_CANCELED)
    }

    override fun onGuideDetailsFetched(details: HomeGuide) {
        fetchComplete()

        // The optimal space is resolved again here so the switch targets the same space that
        // ssoSpaceSwitchRequired checked.
        if (ssoSpaceSwitchRequired(details)) {
            val space = getOptimalSpace(details)
            switchSpaces(space, details)
        } else {
            launchGuideDetails(details)
        }

    }

    override fun onInvalidRedeemCode() {
        fetchComplete()
        makeWarningDialog(AppResources.string.PASSPHRASE_INVALID)
        setResult(RESULT_CANCELED)
    }

    override fun onLoginRequired() {
        fetchComplete()
        LoginRequiredDialogBuilder(this, this::finish).show()
        setResult(RESULT_CANCELED)
    }

    override fun onNetworkError() {
        fetchComplete()
        makeWarningDialog(AppResources.string.ENTER_PASSPHRASE_NO_INTERNET)
        setResult(RESULT_CANCELED)
    }

    override fun onRateLimitedError() {
        fetchComplete()
        PreviewRateLimitDialogBuilder(this, this::finish).show()
        setResult(RESULT_CANCELED)
    }

    override fun onStartInviteFlow(details: HomeGuide) {
        fetchComplete()

        // Gating is "code" for redeem intents and "public" otherwise, replacing any gating method
        // the incoming extras carried.
        val gatingMethod = if (isRedeem()) "code" else "public"
        //Set gating method on DownloadExtras
        val downloadExtras = (if (hasDownloadExtras()) downloadExtras.buildUpon() else DownloadExtras.Builder()
            .downloadMethod("link"))
            .gatingMethod(gatingMethod)

        // The result is set before finish so the caller receives RESULT_OK; the invite screen is
        // still started from this activity afterwards.
        setResult(RESULT_OK)
        finish()
        val intent = GuideInviteActivity.createIntent(this, details, downloadExtras.build())
        intent.putExtra("LaunchedFromDeepLink", this.isLaunchedFromDeepLink)
        startActivity(intent)
    }

    override fun onStartPassphraseFlow() {
        fetchComplete()

        // Opens SwitchSpaceActivity for the target space under the passphrase request code; the
        // observer turns an OK result into EnterPassphraseActivity and any other result into
        // finish.
        val intent = SwitchSpaceActivity.makeIntent(this, getSpaceUid())
        // The observer is registered before startActivityForResult so it is in place when the
        // result arrives, and it unregisters itself once it has handled one matching result.
        activityObservable.register(object: ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean {
                if (requestCode == EnterPassphraseActivity.PASSPHRASE_ENTRY_REQUEST_CODE) {
                    activityObservable.unregister(this)
                    if (resultCode == RESULT_OK) {
                        finish()
                        val intent = EnterPassphraseActivity.createIntent(this@FetchGuideDetailsActivity)
                        intent.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)
                        startActivity(intent)
                    } else {
                        finish()
                    }

                    // Returning true marks the result as handled; false leaves other request codes
                    // to other observers.
                    return true
                }
                return false
            }
        })

        setResult(RESULT_OK)
        startActivityForResult(intent, EnterPassphraseActivity.PASSPHRASE_ENTRY_REQUEST_CODE)
    }

    override fun onUnknownError() {
        fetchComplete()

        makeWarningDialog(AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
        setResult(RESULT_CANCELED)
    }

    private fun fetchComplete() {
        binding.loading.visibility = View.GONE
    }

    /**
     * Reads the extras from the intent on every access and throws if they are absent, so code that
     * may run without them checks hasDownloadExtras first.
     */
    private val downloadExtras: DownloadExtras
        get() {
            return intent.getParcelableExtra<Parcelable>(downloadExtrasKey)!! as DownloadExtras
        }

    private fun getLaunchUri(): String? = downloadExtras.launchUri

    private fun getOptimalSpace(details: HomeGuide): Subspace {
        return if (hasSpaceUid()) {
            spaceResolver.resolveOptimalSpace(details, getSpaceUid())
        } else {
            spaceResolver.resolveOptimalSpace(details)
        }
    }

    /**
     * Only valid when isRedeem is true; otherwise the non-null assertion throws.
     */
    private fun getRedeemCode(): String = intent.getStringExtra(redeemCodeKey)!!

    private fun getSpaceUid(): String? {
        return if (hasSpaceUid()) {
            downloadExtras.preferredSpace
        } else {
            SpacesManager.get().currentSpace.uid
        }
    }

    private fun hasDownloadExtras(): Boolean {
        return intent.hasExtra(downloadExtrasKey)
    }

    private fun hasLaunchUri(): Boolean {
        // A launch URI counts only when the extras exist and the URI is non-null and non-empty.
        return hasDownloadExtras() && downloadExtras.launchUri != null && downloadExtras.launchUri!!.isNotEmpty()
    }

    private fun hasSpaceUid(): Boolean {
        // The same check for the preferred space, so an empty uid string is treated like no uid.
        return hasDownloadExtras() && downloadExtras.preferredSpace != null && downloadExtras.preferredSpace!!.isNotEmpty()
    }

    private fun isRedeem(): Boolean {
        return intent.hasExtra(redeemCodeKey)
    }

    /**
     * Returns -1 when the intent has no guide id, which is the case for redeem intents.
     */
    private val guideId: Int
        get() = intent.getIntExtra(guideIdKey, -1)

    /**
     * Rebuilds the extras the same way onStartInviteFlow does, then sets RESULT_OK and finishes
     * before launching the space if needed and the download screen.
     */
    private fun launchGuideDetails(details: HomeGuide) {
        val gatingMethod = if (isRedeem()) "code" else "public"
        //Set gating method on DownloadExtras
        val downloadExtras = (if (hasDownloadExtras()) downloadExtras.buildUpon() else DownloadExtras.Builder()
            .downloadMethod("link"))
            .gatingMethod(gatingMethod)

        // The preferred space is copied only for non-redeem intents that carry a non-empty one.
        if (!isRedeem() && hasSpaceUid()) {
            downloadExtras.preferredSpace(getSpaceUid())
        }

        setResult(RESULT_OK)
        finish()
        SpaceLaunchUtil.launchSpaceIfNeeded(this, SpacesManager.get().currentSpace.uid, this.isLaunchedFromDeepLink)
        DownloadGuideActivity.start(this, details, downloadExtras.build())
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way to dismiss it, and that
     * also finishes the activity.
     */
    private fun makeWarningDialog(@StringRes res: Int) {
        AlertDialog.Builder(this)
            .setMessage(res)
            .setPositiveButton(
                AppResources.string.OK,
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                finish()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Returns false when the guide's optimal space is already current or is not known locally;
     * otherwise the answer is isSsoLogoutNeeded. For example, with current space A and guide space
     * B stored locally, a switch is needed only if logging out of A is needed before entering B.
     */
    private fun ssoSpaceSwitchRequired(details: HomeGuide): Boolean {
        val spacesManager = SpacesManager.get()

        val guideSpace = getOptimalSpace(details)
        if (spacesManager.currentSpace.uid.equals(guideSpace.uid)) {
            return false
        }
        return if (spacesManager.spaceExists(guideSpace.uid)) {
            spacesManager.isSsoLogoutNeeded(spacesManager.currentSpace, spacesManager.getSpace(guideSpace.uid))
        } else {
            false
        }
    }

    private fun switchSpaces(space: Subspace, details: HomeGuide) {
        val intent = SwitchSpaceActivity.makeIntent(this, space.uid)
        activityObservable.register(object: ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean {
                // The label is needed because the parameter named requestCode shadows the
                // activity's field inside this observer.
                if (requestCode == this@FetchGuideDetailsActivity.requestCode) {
                    activityObservable.unregister(this)
                    if (resultCode == RESULT_OK) {
                        // After a successful switch, the fetched details go through the normal
                        // launch path.
                        launchGuideDetails(details)
                    } else {
                        finish()
                    }

                    return true
                }
                return false
            }
        })

        startActivityForResult(intent, requestCode)
    }

}
