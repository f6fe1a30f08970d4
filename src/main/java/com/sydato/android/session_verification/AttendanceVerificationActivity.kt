/*
 * Runs the camera screen for checking attendees into one session. onCreate loads the session from
 * guide persistence using the "sessionId" intent extra. It then builds a
 * SessionVerificationPresenter from a scanner, the API, audio feedback and metrics, and wires the
 * view's cards and scanner to that presenter. The presenter calls back through the
 * ScanUseCase.View methods to drive the scrims, the loading indicator and scanning. Each onResume
 * starts the camera, registers for permission changes and starts polling session capacity into
 * capacityContainer, and each onPause undoes those three steps.
 */
package com.sydato.android.session_verification

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.app.activity.guide.Util
import com.sydato.android.databinding.ActivityAttendanceVerificationBinding
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetricsImpl
import com.sydato.android.session_verification.presenter.ScanUseCase
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.MediaPlayerAudioFeedback
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.util.PermissionsUtil
import com.sydato.models.GBPermission
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.view.afterLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.TimeUnit

class AttendanceVerificationActivity :
    PermissionedGuideActivity(),
    PermissionManager.PermissionListener,
    ScanUseCase.View {

    /**
     * Used here only for the capacity polling in onResume.
     */
    private val api: SessionAttendanceApi = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)

    /**
     * Records a scanner view on every onResume.
     */
    private val metrics = AttendanceVerificationMetricsImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The DAO is fetched from the session store for this guide's id and must be set before the
        // session lookup below.
        guideEventDao = Persistence.GUIDE_SESSION.get(guide.guideId.toLong()).guideEventDao
        // The session has to be loaded before the presenter, the subtitle and onResume read its id
        // and name.
        session = guideEventDao.load(Util.getLong(intent, "sessionId"))

        binding =
            ActivityAttendanceVerificationBinding.inflate(
                layoutInflater
            ).also { setContentView(it.root) }

        val successSound = MediaPlayer.create(this, R.raw.scan_success)
        val successAudio = MediaPlayerAudioFeedback(successSound)

        val errorSound = MediaPlayer.create(this, R.raw.scan_error)
        val errorAudio = MediaPlayerAudioFeedback(errorSound)

        // The scanner wraps this activity, so presenter results reach the View overrides below.
        val scanner = ScanUseCase(this)

        // The presenter is bound to the current space, the product and this session's id.
        presenter = SessionVerificationPresenter(
            scanner,
            RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java),
            SpacesManager.get().currentSpace.uid,
            productIdentifier,
            session.id.toLong(),
            successAudio,
            errorAudio,
            AttendanceVerificationMetricsImpl()
        )

        presenter.setAutomaticVerificationCard(binding.automaticVerificationCard)
        presenter.setManualVerificationCard(binding.scanCardManual.manualVerificationCard)
        binding.scannerView.setListener(presenter)
        binding.scanSubtitle.text = session.name
        binding.scanClose.setOnClickListener {
            finish()
        }

        binding.attendanceVerificationView.setOnApplyWindowInsetsListener { _, insets ->
            applyInsets(insets)

            insets
        }

        // After layout the card's size is known, so it can be shifted down by its own height plus
        // margin and start out of view.
        binding.automaticVerificationCard.afterLayout {
            binding.automaticVerificationCard.translationY = binding.automaticVerificationCard.heightWithMargin
        }
        binding.scanCardManual.manualVerificationCard.afterLayout {
            binding.scanCardManual.manualVerificationCard.translationY = binding.scanCardManual.manualVerificationCard.heightWithMargin
        }

        // The presenter gets visibility callbacks for both cards and receives the manual card's
        // actions.
        binding.automaticVerificationCard.visibilityListener = (presenter.getAutomaticVerificationCardVisibilityListener())
        binding.scanCardManual.manualVerificationCard.visibilityListener = (presenter.getManualVerificationCardVisibilityListener())
        binding.scanCardManual.manualVerificationCard.actionListener = (presenter)

        binding.permissionOverlay.title = resources.getString(
            R.string.CAMERA_PERMISSION_SCANNER_MESSAGE,
            resources.getString(R.string.application_name)
        )
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    /**
     * Pushes the scanner and the top controls below the system bars. The capacity container also
     * sits 72 dp lower; with density 2.0 and a top inset of 48 px its top margin becomes 48 + 144
     * = 192 px.
     */
    private fun applyInsets(insets: WindowInsets) {
        binding.scannerView.insetTop = insets.systemWindowInsetTop
        binding.scannerView.insetBottom = insets.systemWindowInsetBottom
        binding.scanClose.setInsetTopUsingMargins(insets.systemWindowInsetTop)
        binding.toggleFlash.setInsetTopUsingMargins(insets.systemWindowInsetTop)
        binding.capacityContainer.setInsetTopUsingMargins(
            insets.systemWindowInsetTop + (72F * resources.displayMetrics.density).toInt()
        )
    }

    /**
     * This only works for views whose layoutParams are MarginLayoutParams; otherwise the cast
     * throws. requestLayout makes the new margin take effect.
     */
    fun View.setInsetTopUsingMargins(insetTop: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = insetTop
        requestLayout()
    }

    /**
     * Mirrors onResume so the camera, the permission listener and capacity polling do not stay
     * active while the screen is in the background.
     */
    override fun onPause() {
        super.onPause()
        binding.scannerView.stopCamera()
        PermissionManager.getInstance().removePermissionListener(this)
        binding.capacityContainer.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        metrics.onScannerViewed(session.id.toLong())
        // Without camera permission the camera is not started here; onRequestPermissionsResult
        // starts it once access is granted.
        if (PermissionsUtil.hasCameraPermission(this)) {
            binding.scannerView.startCamera()
            // Gives the flash toggle the scanner whose torch it controls.
            binding.toggleFlash.qrScannerView = binding.scannerView
        }
        PermissionManager.getInstance().addPermissionListener(
            this,
            productIdentifier,
            GBPermission.GUIDE_VERIFY_ATTENDEE
        )

        // interval(0, 10 s) emits at once and then every 10 s, and each tick makes one capacity
        // request. When a retry resubscribes, the interval starts again, so the next request fires
        // immediately. Network calls run on io, results arrive on the main thread, and the
        // presenter's own capacity updates are merged into the same stream.
        updateObservable =
            Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .flatMap {
                    api.getCapacityForSessionRx(
                        productIdentifier,
                        session.id.toLong(),
                        spaceUid
                    )
                }
                .retryWhen { errors ->
                    errors.flatMap { error ->
                        // A network failure polls again after one period; any other error ends
                        // the stream
                        if (error is IOException) {
                            Observable.timer(10L, TimeUnit.SECONDS)
                        } else if (error is HttpException && error.code() == 403) {
                            Observable.error<Any>(error)
                        } else {
                            Observable.error<Any>(error)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .mergeWith(presenter.getSessionCapacityObservable())
                .share()
        // A fresh subscription is made on every resume, and onPause unsubscribes it.
        updateObservable.subscribe(binding.capacityContainer)
    }

    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        // Only losing GUIDE_VERIFY_ATTENDEE ends the screen; other permission changes and any
        // grants are ignored.
        if (permission === GBPermission.GUIDE_VERIFY_ATTENDEE) {
            if (!hasAccess) {
                showPermissionDialogAndFinish()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Denying the permission closes the screen, since scanning cannot work without the camera.
        if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
            binding.scannerView.startCamera()
        } else {
            finish()
        }
    }

    /**
     * The presenter sets scrim alpha to flash error or success feedback over the scanner.
     */
    override fun setErrorScrimAlpha(alpha: Float) {
        binding.errorScrim.alpha = alpha
    }

    override fun setSuccessScrimAlpha(alpha: Float) {
        binding.successScrim.alpha = alpha
    }

    override fun startLoading() {
        binding.loading.show()
    }

    /**
     * Turning scanning on or off decides whether the scanner view reports codes to its presenter
     * listener.
     */
    override fun startScanning() {
        binding.scannerView.setScanning(true)
    }

    override fun stopLoading() {
        binding.loading.hide()
    }

    override fun stopScanning() {
        binding.scannerView.setScanning(false)
    }

    /**
     * Shown briefly; the missing-attendee message below stays up longer.
     */
    override fun onUnknownError() {
        Snackbar.make(
            binding.attendanceVerificationView,
            R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onUserDoesNotExist() {
        Snackbar.make(
            binding.attendanceVerificationView,
            R.string.NO_ATTENDEE_FOUND_WITH_THIS_CODE,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * The camera stops first. If show() returns false, the screen finishes immediately; otherwise
     * the dialog's callback finishes it.
     */
    private fun showPermissionDialogAndFinish() {
        binding.scannerView.stopCamera()
        if (!GuidePermissionRevokedDialogBuilder(this, guide) { finish() }.show()) {
            finish()
        }
    }

    /**
     * These are all set in onCreate or onResume, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var updateObservable: Observable<SessionCapacityUpdate>
    private lateinit var binding: ActivityAttendanceVerificationBinding
    private lateinit var session: GuideEvent
    private lateinit var presenter: SessionVerificationPresenter
    private lateinit var guideEventDao: GuideEventDao
}
