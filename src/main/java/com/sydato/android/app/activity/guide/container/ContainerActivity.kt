/*
 * Hosts one opened guide: it reads guide parameters from the intent or saved state, checks the
 * guide and its database before super.onCreate, switches the current space and theme, and then
 * inflates the container layout. forceUpdate does a one-off forced update check that either opens
 * the update dialog or hands off to updateListener, which shows a snackbar only for versions newer
 * than the last one announced. A back press passes through, in order, the loading block, snackbar
 * dismissal, fragments and the activity observable, and then ends in a standalone double-press
 * exit or a plain finish. EventBus is registered in onResume and unregistered in onPause, so
 * sticky loading, spaces-updated and guide-setup events are delivered on the main thread while the
 * screen is resumed.
 */
package com.sydato.android.app.activity.guide.container

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.app.GuidebookApplication
import com.sydato.android.app.activity.SignInProvider
import com.sydato.android.app.activity.guide.GuideUpdateDialogFragment
import com.sydato.android.app.activity.guide.container.viewmodels.ContainerViewModel
import com.sydato.android.app.activity.guide.details.session.LoadingEvent
import com.sydato.android.app.activity.terms_and_privacy.TermsAndPrivacyView
import com.sydato.android.app.receiver.EventAlertAlarm
import com.sydato.android.attendance.util.RegisterUserManager
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.feature.alert.NotificationAlertView
import com.sydato.android.privacy.GuideSetupActivity
import com.sydato.android.privacy.GuideSetupEvent
import com.sydato.android.spaces.CurrentGuideUpdateListener
import com.sydato.android.util.AppStateUtil
import com.sydato.common.BaseGuidebookApplication
import com.sydato.common.presenter_utils.DebugLogger
import com.sydato.crashlogger.CrashLogger
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.module_common.fragment.BackEnabledFragment
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.GuideDatabaseErrorHandler
import com.sydato.persistence.Space
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.spaces.SpaceResolver
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent
import com.sydato.persistence.spaces.update.SpaceUpdater
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.persistence.updatemanager.PendingUpdate
import com.sydato.persistence.updatemanager.UpdateManager
import com.sydato.persistence.updatemanager.UpdateManager.UpdateManagerListener
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.SnackbarThemeUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.ThemeManager
import com.sydato.util.CrashlyticsUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.DisplayUtil
import com.sydato.util.SpaceLaunchUtil
import com.sydato.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.greendao.AbstractDaoSession

class ContainerActivity : Hilt_ContainerActivity(), SignInProvider {

    companion object {

        /**
         * Intent extra key. handleIntent posts a sticky GuideSetupEvent only when this is true and
         * the user does not need to register.
         */
        const val KEY_PROMPT_PRIVACY_CONSENT: String = "promptPrivacyConsent"
        /**
         * Milliseconds. It is used both as the window for the second back press and as the delay
         * before justPaused is cleared after onPause.
         */
        private const val BACK_BUTTON_WARNING_DURATION: Long = 1000

        /**
         * Kept in the companion, so every instance shares it. shouldDismissSnackbar, and onDestroy
         * through it, dismisses it and sets it back to null.
         */
        @JvmField
        var snackbar: Snackbar? = null

        @JvmStatic
        fun makeIntent(context: Context?, guideParams: GuideParams): Intent {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            guideParams.setAsExtras(intent)
            return intent
        }

        @JvmStatic
        fun makePrivacyPromptIntent(context: Context?, guideParams: GuideParams): Intent {
            // Built on makeIntent so that the flags and guide extras match a normal launch.
            val intent: Intent = makeIntent(context, guideParams)
            intent.putExtra(KEY_PROMPT_PRIVACY_CONSENT, true)
            return intent
        }

        /**
         * Pairs the id with the current space's uid. toInt narrows the Long, so ids above
         * Int.MAX_VALUE wrap to other values.
         */
        fun start(activity: Activity, guideId: Long) {
            val intent = Intent(activity, ContainerActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            activity.startActivity(
                makeIntent(
                    activity,
                    GuideParams(SpacesManager.get().currentSpace.uid, guideId.toInt())
                )
            )
        }

        /**
         * Overload that takes a raw guide id and always uses the current space rather than a space
         * chosen for the guide.
         */
        fun makeIntent(context: Context?, guideId: Long): Intent {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            GuideParams(SpacesManager.get().currentSpace.uid, guideId.toInt()).setAsExtras(intent)
            return intent
        }

        /**
         * Set to true in onPause and reset to false by the handler 1000 ms later. Because it sits
         * in the companion, it can be read without an instance.
         */
        var justPaused: Boolean = false
    }

    private lateinit var viewModel: ContainerViewModel
    /**
     * Highest update version a snackbar was shown for. It starts at 0, so the first positive
     * version reported triggers a snackbar.
     */
    private var lastUpdateSnackbarVersion = 0
    private var containerView: DrawerContainerView? = null
    private var notificationAlertView: NotificationAlertView? = null
    private var termsAndPrivacyView: TermsAndPrivacyView? = null
    private var guideHeader: GuideHeaderView? = null
    /**
     * Created in onCreate only for a valid guide. onPause and onBackPressedStandalone dereference
     * it with !!.
     */
    private var handler: Handler? = null
    private var backButtonWarningShown = false
    /**
     * Driven by the sticky LoadingEvent. While true, both the back press and the home/up item are
     * swallowed.
     */
    var shouldBlockBackPressed = false
    /**
     * Set when GuideSetupActivity is started and never reset in this class, so later
     * GuideSetupEvents are ignored for the rest of this instance's life.
     */
    private var privacyDialogShowing = false

    /**
     * Built in a property initializer, which runs at construction before onCreate. It is used in
     * onResume to check the current space for updates.
     */
    private val spaceUpdater: SpaceUpdater = SpaceUpdater(
        RetrofitProvider.newBuilderApi<SpacesApi>(SpacesApi::class.java),
        CurrentGuideUpdateListener(this),
        DebugLogger()
    )

    /**
     * Clearing the flag when the window ends makes the next back press show the toast again
     * instead of finishing.
     */
    private val backButtonWarningRunnable: Runnable =
        Runnable { backButtonWarningShown = false }

    /**
     * Sets up a restart on a successful update dialog result, then runs a forced check whose
     * result goes to a temporary listener.
     */
    private fun forceUpdate() {
        supportFragmentManager.setFragmentResultListener(
            "guide_update_dialog_request_key",
            this,
            FragmentResultListener { _, bundle ->
                val isUpdateSuccessful = bundle.getBoolean("isUpdateSuccessful")
                // getBoolean returns false when the key is missing, so only an explicit success
                // restarts the activity.
                if (isUpdateSuccessful) {
                    restart()
                }
            }
        )

        // Checks for an update once, then hands over to the regular update listener
        val singleTimeListener = object : UpdateManagerListener {
            // On this path updateListener is not registered by this call, so the dialog replaces
            // the snackbar flow.
            override fun onUpdateAvailable(pendingUpdate: PendingUpdate) {
                openGuideUpdateDialog()
                UpdateManager.getInstance().unregisterListener(guideId, this)
            }
            // Swapping listeners means later checks, such as the plain one in onResume, report to
            // updateListener.
            override fun onNoAvailableUpdate() {
                UpdateManager.getInstance().unregisterListener(guideId, this)
                UpdateManager.getInstance().registerListener(guideId, updateListener)
            }
        }
        // Registering before checking means a result delivered during checkForUpdate still reaches
        // the listener.
        UpdateManager.getInstance().registerListener(guideId, singleTimeListener)
        UpdateManager.getInstance().checkForUpdate(guide, spaceUid, true)
    }

    /**
     * Only the first BackEnabledFragment in the list is asked, and its answer is returned even
     * when false, so later fragments are never consulted.
     */
    private fun fragmentShouldRespond(): Boolean {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null && fragment is BackEnabledFragment) {
                return (fragment as BackEnabledFragment).onBackPressed()
            }
        }
        return false
    }

    /**
     * Both attendeeId and accountId use -1 for "none". For example, attendeeId 42 and accountId 7
     * post GuideSetupEvent(42, 7), which onEvent(GuideSetupEvent) receives once EventBus is
     * registered in onResume.
     */
    private fun handleIntent() {
        if (!RegisterUserManager.get().shouldRegisterUser(this.guide) && intent.getBooleanExtra(
                KEY_PROMPT_PRIVACY_CONSENT,
                false
            )
        ) {
            val registerUserManager = RegisterUserManager.get()
            if (registerUserManager.attendeeId != -1L) {
                val accountId = registerUserManager.accountId
                if (accountId != null && accountId.toLong() != -1L) {
                    GuideSetupEvent(
                        registerUserManager.attendeeId,
                        accountId!!.toLong()
                    ).postSticky()
                }
            }
        }
    }

    /**
     * Runs before super.onCreate. On failure it shows a toast, calls finish and returns false, and
     * onCreate then skips all view setup. A null guide is recorded under the GUIDE_NULL key along
     * with a logged NullPointerException.
     */
    private fun isGuideValid(guide: Guide?): Boolean {
        if (guide == null) {
            CrashLogger.setString(
                "GUIDE_NULL", guideId.toString()
            )
            CrashLogger.logException(NullPointerException())
            ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL)
            finish()
            return false
        }

        // Reaches the guide's SQLite database through its DAO session so its integrity can be
        // tested.
        val database = (guide.getDatabase(this).session as AbstractDaoSession).database
        val guideDatabaseErrorHandler = GuideDatabaseErrorHandler.newInstance(
            BaseGuidebookApplication.INSTANCE, EventAlertAlarm::class.java
        )
        if (guideDatabaseErrorHandler.isCorrupted(database)) {
            // The report is sent before resolveCorruption runs, so it captures the database in its
            // corrupted state.
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(
                database,
                SQLiteDatabaseCorruptException(),
                guideId,
                0L
            )
            guideDatabaseErrorHandler.resolveCorruption(database)
            ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL)
            finish()
            return false
        }
        return true
    }

    private fun isSSOSpace(): Boolean {
        return SpacesManager.get().currentSpace.isGatedSsoSpace
    }

    private fun locateGuideParams(savedInstanceState: Bundle?, intent: Intent?): GuideParams {
        // Intent extras take priority, so a launch intent naming a guide overrides whatever the
        // saved state restored.
        return if ((intent?.extras != null) && GuideParams.containsGuide(intent.extras)) {
            GuideParams(intent.extras)
        } else {
            GuideParams(savedInstanceState)
        }
    }

    private fun onBackPressedMultiGuide() {
        finish()
    }

    /**
     * The first press shows a toast, arms the flag and schedules its reset; a second press inside
     * the window finishes. Presses at 0 ms and 600 ms exit, while presses at 0 ms and 1500 ms show
     * the toast twice.
     */
    private fun onBackPressedStandalone() {
        if (backButtonWarningShown) {
            finish()
        } else {
            Toast.makeText(
                this,
                R.string.PRESS_BACK_AGAIN_TO_EXIT,
                Toast.LENGTH_SHORT
            ).show()
            handler!!.postDelayed(backButtonWarningRunnable, BACK_BUTTON_WARNING_DURATION)
            backButtonWarningShown = true
        }
    }

    private fun openGuideUpdateDialog() {
        GuideUpdateDialogFragment.newInstance(guideId)
            .show(supportFragmentManager, "GuideUpdateDialogFragment")
    }

    /**
     * An explicit spaceUid wins. Otherwise the space is resolved from the guide's product
     * identifier, and the method throws when none is found. The current space is switched only if
     * it differs, and its theme is then applied.
     */
    private fun setSpace(spaceUid: String?, guide: Guide) {
        if (intent != null) {
            val space: Space = if (spaceUid != null) {
                SpacesManager.get().getSpace(spaceUid)
            } else {
                SpaceResolver(SpacesManager.get())
                    .resolveOptimalSpace(this, guide.productIdentifier)
                    ?: throw RuntimeException("Space doesn't exist!")
            }

            if (SpacesManager.get().currentSpace.uid != space.uid) {
                SpacesManager.get().setCurrentSpace(space.uid)
            }

            applyTheme(SpacesManager.get().currentSpace.theme as AppTheme)
        }
    }

    private fun setupNavGuideHeader() {
        guideHeader?.onUpdateButtonClicked = { openGuideUpdateDialog() }
    }

    /**
     * Long-lived listener that drives the header's update badge and the update snackbar.
     */
    private val updateListener: UpdateManagerListener = object : UpdateManagerListener {
        override fun onNoAvailableUpdate() {
            snackbar?.dismiss()
            guideHeader?.setUpdateAvailable(false)
        }

        override fun onUpdateAvailable(pendingUpdate: PendingUpdate) {
            // Ignores callbacks once the activity is finishing, so no snackbar is built for a
            // closing screen.
            if (isFinishing) return

            var shouldShowSnackbar = false
            val updateVersion = pendingUpdate.updateVersion

            // For example, with last version 0 and update version 3, the badge and snackbar are
            // shown. A later callback with version 3 changes nothing, and version 4 shows them
            // again.
            if (updateVersion != null && updateVersion > lastUpdateSnackbarVersion) {
                lastUpdateSnackbarVersion = updateVersion
                shouldShowSnackbar = true
                guideHeader?.setUpdateAvailable(true)
            }

            // The newer version is already recorded before this early return, so a version that
            // arrives while a snackbar is visible never gets its own snackbar.
            if (snackbar?.isShown == true) {
                return
            }

            if (shouldShowSnackbar) {
                val snackbarMessage = resources.getString(R.string.UPDATE_AVAILABLE_GUIDE)
                val updateButton = resources.getString(R.string.UPDATE_NOW)

                snackbar = Snackbar.make(
                    findViewById(R.id.content),
                    snackbarMessage,
                    Snackbar.LENGTH_LONG
                )

                // Opens the same dialog as openGuideUpdateDialog, whose success result restarts
                // the activity through the listener set in forceUpdate.
                val onUpdateButtonClick = View.OnClickListener {
                    GuideUpdateDialogFragment.newInstance(this@ContainerActivity.guideId)
                        .show(supportFragmentManager, "GuideUpdateDialogFragment")
                }

                snackbar?.setAction(updateButton, onUpdateButtonClick)

                SnackbarThemeUtil.themeSnackbar(this@ContainerActivity, snackbar)

                snackbar?.show()
            }
        }
    }

    /**
     * Dismisses as well as answers. It returns true only when a snackbar existed, which lets
     * onBackPressed treat that press as consumed.
     */
    private fun shouldDismissSnackbar(): Boolean {
        if (snackbar != null) {
            snackbar!!.dismiss()
            snackbar = null
            return true
        }
        return false
    }

    /**
     * Every finish path, including the failures in isGuideValid, first lets SpaceLaunchUtil launch
     * a space using the current space uid and the deep-link flag.
     */
    override fun finish() {
        SpaceLaunchUtil.launchSpaceIfNeeded(
            this,
            SpacesManager.get().currentSpace.uid,
            isLaunchedFromDeepLink
        )
        super.finish()
    }

    /**
     * Uses the app-name sentence by default. Enterprise or standalone builds switch to the
     * downloaded guide's name when it is not empty.
     */
    override fun getSignInText(): String {
        val appNameInSentence = Build.getAppNameInSentence(this)
        var interestedOrEngaged = resources.getString(
            R.string.NETWORK_WITH_OTHERS_ON, appNameInSentence
        )
        val guideName = GuideSet.get().getDownloadedWithId(
            this.guideId.toInt()
        ).name

        if ((Build.isEnterprise(this) || Build.isStandalone(this)) && !TextUtils.isEmpty(guideName)) {
            interestedOrEngaged =
                getString(R.string.NETWORK_WITH_OTHERS_AT, guideName)
        }

        return interestedOrEngaged
    }

    override fun onBackPressed() {
        // The checks short-circuit in order, so a visible snackbar consumes the press before any
        // fragment or observer sees it.
        if (shouldBlockBackPressed || shouldDismissSnackbar() || fragmentShouldRespond() || this.activityObservable.onBackPressed()) {
            return // Back press was blocked or already handled
        }

        if (Build.isStandalone(this)) {
            onBackPressedStandalone()
        } else {
            onBackPressedMultiGuide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Space and theme are set before super.onCreate, so the superclass starts with the guide's
        // space already current.
        val guideParams = locateGuideParams(savedInstanceState, intent)
        val guide: Guide? = guideParams.guide
        val isGuideValid = isGuideValid(guide)

        if (isGuideValid) {
            val spaceUid = guideParams.spaceUid
            setSpace(spaceUid, guide!!)
            AppStateUtil.onGuideOpen(this, guide)
        }

        // Called even for an invalid guide, because Android requires super.onCreate; finish has
        // already been requested by then.
        super.onCreate(savedInstanceState)
        
        if (isGuideValid) {
            viewModel = ViewModelProvider(this).get(ContainerViewModel::class.java)
            viewModel.guide = guide!!
            // The no-argument Handler binds to the current thread's looper, which is the main
            // thread in onCreate.
            handler = Handler()
            setContentView(R.layout.activity_container)
            containerView = findViewById(R.id.folder)
            guideHeader = findViewById(R.id.guideHeader)
            notificationAlertView = findViewById(R.id.alertInGuideView)
            termsAndPrivacyView = findViewById(R.id.termsAndPrivacyView)

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            if (toolbar != null) {
                setSupportActionBar(toolbar)
            }

            if (Build.isStandalone(applicationContext)) {
                termsAndPrivacyView?.showTermsAndPrivacyView()
            }

            // The event posted here is sticky, so it is delivered once onResume registers with
            // EventBus. forceUpdate then starts the first update check.
            handleIntent()
            forceUpdate()
            setupNavGuideHeader()
        }
    }

    /**
     * With login enabled, the avatar menu is inflated and a layout listener re-anchors the
     * notification alert view each time the avatar's layout changes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        if (Build.isLoginEnabled(applicationContext)) {
            menuInflater.inflate(R.menu.avatar_menu, menu)
            val avatarView = menu.findItem(R.id.avatarMenu).actionView!!
            avatarView.findViewById<View>(R.id.currentUserAvatarView)
                .addOnLayoutChangeListener { view: View, _: Int, _: Int, right: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
                    val avatarTopMargin =
                        resources.getDimensionPixelSize(R.dimen.alert_badge_margin_top)
                    val avatarEndMarginDp =
                        DimensionUtil.dpToPx(view.context.applicationContext, 16f)
                    val avatarSizeDp = DimensionUtil.dpToPx(
                        view.context.applicationContext,
                        34f
                    )
                    notificationAlertView!!.anchorViewInfo = AnchorViewInfo(
                        AnchorViewInfo.ALIGNMENT.END,
                        right,
                        avatarTopMargin,
                        avatarEndMarginDp,
                        avatarSizeDp
                    )
                    val xY = DisplayUtil.getAbsoluteViewCoords(view)
                    // The margin is the gap from the avatar's content right edge to the screen's
                    // right edge, converted to dp, minus 4. For a 1080 px display, x 900, width
                    // 120 and right padding 12, the gap is 1080 - 1008 = 72 px before conversion.
                    notificationAlertView!!.horizontalMarginDp =
                        DimensionUtil.pxToDp(
                            applicationContext,
                            DisplayUtil.getDisplay(applicationContext).width - (xY[0] + view.width - view.paddingRight)
                        ) - 4
                    notificationAlertView!!.refresh(false)
                }
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only updateListener is removed here. The shared snackbar is dismissed and cleared so it
        // does not outlive this instance.
        UpdateManager.getInstance().unregisterListener(guideId, updateListener)
        shouldDismissSnackbar()
    }

    /**
     * Sticky, so a loading state posted before registration still applies when the screen resumes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(loadingEvent: LoadingEvent) {
        shouldBlockBackPressed = loadingEvent.isLoading
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is required because handleIntent reads the activity's intent, which would
        // otherwise still hold the old extras.
        setIntent(intent)
        handleIntent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu selection dismisses the snackbar. Home/up is swallowed while loading, matching
        // the back-press block.
        shouldDismissSnackbar()
        if (item.itemId == android.R.id.home && shouldBlockBackPressed) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        justPaused = true

        handler!!.postDelayed(
            { justPaused = false }, BACK_BUTTON_WARNING_DURATION
        )

        // Mirrors the registration in onResume, so events are handled only while the screen is
        // resumed.
        EventBus.getDefault().unregister(this)
        containerView!!.removePermissionListener()
    }

    override fun onResume() {
        // Registering delivers any pending sticky events right away, including a GuideSetupEvent
        // posted by handleIntent.
        EventBus.getDefault().register(this)

        val spacesManager = SpacesManager.get()
        // A logged-out user in a gated SSO space is sent out; otherwise the current space is
        // checked for updates.
        if (!BaseSessionState.getInstance().isUserLoggedIn() && isSSOSpace()) {
            finish()
        } else {
            spaceUpdater.checkForUpdate(spacesManager.currentSpace)
        }

        super.onResume()
        containerView?.addPermissionListener(productIdentifier)

        // Coming back from the background triggers another forced check through forceUpdate, which
        // registers a new one-time listener. Otherwise a plain check reports to the listeners
        // already registered.
        if (GuidebookApplication.wasInBackground) {
            forceUpdate()
            GuidebookApplication.wasInBackground = false
        } else {
            UpdateManager.getInstance().checkForUpdate(guide, spaceUid)
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(sue: SpacesUpdatedEvent?) {
        // Only standalone builds react; other builds leave the sticky event in place.
        if (Build.isStandalone(this)) {
            // Removing the sticky event stops the restarted screen's register from restarting it again.
            EventBus.getDefault().removeStickyEvent(SpacesUpdatedEvent::class.java)
            restart()

            ThemeManager.setCurrentTheme(
                SpacesManager.get().currentSpace.theme as AppTheme
            )
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(pce: GuideSetupEvent) {
        // The event is removed first, so it is consumed exactly once even when the guard below
        // drops it.
        EventBus.getDefault().removeStickyEvent(pce)
        if (privacyDialogShowing) return

        privacyDialogShowing = true
        GuideSetupActivity.start(
            this, guideId, pce.attendeeId, pce.accountId
        )
    }
}
