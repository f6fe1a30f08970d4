/*
 * Runs the last step of account creation or completion: the companion's factories build an Intent
 * carrying either a jwt plus user, or credentials plus provider plus initial data, always with a
 * sign-up flow. onCreate builds a CreateUserPresenter, passing this activity as both its View and
 * its Listener, then hands it the extras through one of the two init overloads. On submit, the
 * presenter reads the field values through the View getters and reports outcomes through Listener
 * callbacks, which show snackbars or sign in and finish. A picked image goes to a crop screen, and
 * its result becomes avatarFile, which survives recreation through the saved state.
 */
package com.sydato.android.registration.create_user

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.snackbar.Snackbar
import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ActivityCreateUserBinding
import com.sydato.android.feature.user.profile.CropProfileImageActivity
import com.sydato.android.model.CreateUserData
import com.sydato.android.model.Credentials
import com.sydato.android.registration.CredentialsPresenter
import com.sydato.android.registration.SignUpMetrics
import com.sydato.android.util.AppStateUtil
import com.sydato.models.ErrorResponse
import com.sydato.models.User
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.SnackbarThemeUtil
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.FileUtils
import com.sydato.util.KeyboardUtil
import com.squareup.picasso.Picasso
import java.io.File
import org.greenrobot.eventbus.ThreadMode

class CompleteCreateUserActivity : ObservableActivity(), AppThemeThemeable, CreateUserInputFieldsView.Listener, CreateUserPresenter.View, CreateUserPresenter.Listener {
    companion object {
        /**
         * Every public factory sets KEY_SIGN_UP_FLOW, and onCreate force-unwraps it, so an Intent
         * built any other way without this extra crashes at startup.
         */
        private const val KEY_SIGN_UP_FLOW = "signUpFlow"
        private const val KEY_JWT = "jwt"
        private const val KEY_USER = "user"
        private const val KEY_CREDENTIALS = "credentials"
        private const val KEY_PROVIDER = "provider"
        private const val KEY_INITIAL_DATA = "initialData"
        private const val KEY_TYPE = "type"
        private const val AVATAR_FILE_KEY = "avatarFile"
        /**
         * Matched in onActivityResult to recognise the result coming back from
         * CropProfileImageActivity.
         */
        private const val CROP_REQUEST_CODE = 11

        /**
         * An Intent to create a new user from a jwt provided in an invite.
         *
         * @param user The user data.
         * @param jwt The json web token.
         *
         * @return An intent for this activity.
         */
        fun makeIntentInvite(context: Context, user: User, jwt: String) = makeIntentJwt(context, jwt, user).apply {
            // No KEY_TYPE is set here, so onCreate leaves both needChangePassword and
            // needCompleteProfile false for invites.
            putExtra(KEY_SIGN_UP_FLOW, SignUpMetrics.SignUpFlow.INVITE.property)
        }

        /**
         * An Intent for a user with a temporary password.
         * The password will need to be changed.
         *
         * @param user The user data.
         * @param jwt The json web token.
         *
         * @return An intent for this activity.
         */
        @JvmStatic
        fun makeIntentTemporaryPassword(context: Context, user: User, jwt: String, signUpFlow: SignUpMetrics.SignUpFlow) = makeIntentJwt(context, jwt, user).apply {
            putExtra(KEY_SIGN_UP_FLOW, signUpFlow.property)
            // This literal must match the string onCreate compares against; it turns on
            // needChangePassword.
            putExtra(KEY_TYPE, "temporary_password")
        }

        /**
         * An Intent to complete the profile of a user.
         * You can complete the profile, but not change the password.
         *
         * @param user The user data.
         * @param jwt The json web token.
         *
         * @return An intent for this activity.
         */
        @JvmStatic
        fun makeIntentCompleteProfile(context: Context, user: User, jwt: String, signUpFlow: SignUpMetrics.SignUpFlow) = makeIntentJwt(context, jwt, user).apply {
            putExtra(KEY_SIGN_UP_FLOW, signUpFlow.property)
            // This literal must match the string onCreate compares against; it turns on
            // needCompleteProfile.
            putExtra(KEY_TYPE, "complete_profile")
        }

        /**
         * An intent to create a new user from user credentials.
         *
         * @param data The credentials, provider and initial data of the user.
         *
         * @return An intent for this activity.
         */
        @JvmStatic
        fun makeIntentEmail(context: Context, data: CreateUserData): Intent {
            // No jwt extra is added, so onCreate takes the credentials branch; the provider
            // travels as its plain string.
            return makeIntentInitialData(context, data.credentials, data.provider.provider, data.initialData).apply {
                putExtra(KEY_SIGN_UP_FLOW, SignUpMetrics.SignUpFlow.EMAIL.property)
            }
        }

        /**
         * The presence of KEY_JWT is the sole test onCreate uses to pick the jwt init overload.
         */
        private fun makeIntentJwt(context: Context, jwt: String, user: User): Intent {
            return Intent(context, CompleteCreateUserActivity::class.java).apply {
                putExtra(KEY_JWT, jwt)
                putExtra(KEY_USER, user)
            }
        }

        private fun makeIntentInitialData(context: Context, credentials: Credentials, provider: String, initialData: ErrorResponse.ErrorDoesNotExistData.InitialData): Intent {
            return Intent(context, CompleteCreateUserActivity::class.java).apply {
                putExtra(KEY_CREDENTIALS, credentials)
                putExtra(KEY_PROVIDER, provider)
                putExtra(KEY_INITIAL_DATA, initialData)
            }
        }
    }

    private lateinit var binding: ActivityCreateUserBinding
    /**
     * Assigned once in onCreate; every use force-unwraps it, so nothing may call into the
     * presenter before onCreate runs.
     */
    private var presenter: CreateUserPresenter? = null
    /**
     * Holds the cropped image; it stays null until a crop succeeds or a saved state restores it.
     */
    private var avatarFile: File? = null
    /**
     * Tracks only the snackbar from showError, so the next error can dismiss it; the Listener
     * callbacks' snackbars aren't tracked.
     */
    private var currentSnackbar: Snackbar? = null

    /**
     * Registered as a field because registerForActivityResult must run before the activity starts.
     * The uri is null when the picker closes without a choice, and then nothing happens.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            val intent = CropProfileImageActivity.getIntent(
                this,
                uri
            )
            startActivityForResult(intent, CROP_REQUEST_CODE)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCreateUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The same instance serves as both the View the presenter reads from and the Listener it
        // reports to.
        presenter = CreateUserPresenter(
            RetrofitProvider.newBuilderApi(CreateUserApi::class.java),
            DefaultMetrics(),
            this,
            this,
            packageName
        )

        setBackgroundColor(AppThemeUtil.getColor(this, AppResources.color.app_bgd))

        binding.createUserAvatarView.setOnClickListener {
            pickMedia.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
        binding.back.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        binding.submit.setOnClickListener {
            handleSubmitClick()
        }
        binding.inputFieldsContainer.root.setListener(this)

        // The !! holds for every factory-built Intent, since each one puts this extra.
        val signUpFlow = SignUpMetrics.SignUpFlow.fromProperty(intent.getStringExtra(KEY_SIGN_UP_FLOW)!!)
        val jwt = intent.getStringExtra(KEY_JWT)
        val type = intent.getStringExtra(KEY_TYPE)
        var needChangePassword = false
        var needCompleteProfile = false
        // Only the two known literals set a flag. An absent or other type leaves both false; for
        // example, an invite Intent gives false and false.
        if (null != type) {
            if ("complete_profile" == type) {
                needCompleteProfile = true
            } else if ("temporary_password" == type) {
                needChangePassword = true
            }
        }

        // A jwt means one of the invite, temporary-password or complete-profile factories;
        // otherwise the email factory's credentials extras must all be present.
        if (null != jwt) {
            init(
                jwt,
                signUpFlow,
                intent.getParcelableExtra(KEY_USER),
                needChangePassword,
                needCompleteProfile
            )
        } else {
            init(
                intent.getParcelableExtra(KEY_CREDENTIALS),
                signUpFlow,
                intent.getStringExtra(KEY_PROVIDER),
                intent.getParcelableExtra(KEY_INITIAL_DATA)
            )
        }

        // After recreation the avatar is redrawn from the restored file, because the image view
        // doesn't keep the loaded picture by itself.
        if (null != savedInstanceState) {
            binding.inputFieldsContainer.root.setListener(this)

            if (savedInstanceState.containsKey(AVATAR_FILE_KEY)) {
                avatarFile = savedInstanceState.getSerializable(AVATAR_FILE_KEY) as File?
            }

            loadAvatarImage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The input fields view saves its own state into the same bundle.
        binding.inputFieldsContainer.root.onSaveInstanceState(outState)

        // Saved only when set; onCreate checks containsKey before reading it back.
        if (null != avatarFile) {
            outState.putSerializable(AVATAR_FILE_KEY, avatarFile)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val uri = data?.data

        // All three conditions must hold, so a cancelled crop or a result without data keeps the
        // previous avatar.
        if (CROP_REQUEST_CODE == requestCode && RESULT_OK == resultCode && null != uri) {
            avatarFile = FileUtils.getFile(this, uri)
            loadAvatarImage()
        }
    }

    /**
     * Sets up this activity with the provided jwt.
     *
     * @param jwt The json web token that creates this user.
     * @param user The user data for this user.
     */
    fun init(jwt: String?, signUpFlow: SignUpMetrics.SignUpFlow?, user: User?, needChangePassword: Boolean?, needCompleteProfile: Boolean?) {
        // Each argument is force-unwrapped, so a missing user extra throws NullPointerException
        // here.
        presenter!!.init(jwt!!, signUpFlow!!, user!!, needChangePassword!!, needCompleteProfile!!)
    }

    /**
     * Sets up this activity with the provided credentials, provider and initial data.
     *
     * @param credentials The credentials for this user.
     */
    fun init(credentials: Credentials?, signUpFlow: SignUpMetrics.SignUpFlow?, provider: String?, initialData: ErrorResponse.ErrorDoesNotExistData.InitialData?) {
        // Each argument is force-unwrapped, so all three credentials-path extras must be in the
        // Intent.
        presenter!!.init(credentials!!, signUpFlow!!, provider!!, initialData!!)
    }

    /**
     * Clears any current snackbar and shows a new one with the error.
     */
    fun showError(error: String?) {
        if (null != currentSnackbar) {
            currentSnackbar!!.dismiss()
        }

        // A null error shows the text "null", because Kotlin's toString on a null reference
        // returns that string.
        currentSnackbar = Snackbar.make(binding.root, error.toString(), Snackbar.LENGTH_LONG)
        SnackbarThemeUtil.themeSnackbar(this, currentSnackbar!!)
        currentSnackbar!!.show()
    }

    /**
     * Lets the input fields start the same submit path as the button.
     */
    override fun onActionDone() {
        handleSubmitClick()
    }

    fun updateLoading(loading: Boolean) {
        // Disabling submit while loading blocks a second onAction during a request.
        binding.submit.isEnabled = !loading

        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * The signed-in state is stored before RESULT_OK reaches the caller, so the caller can rely on
     * it when it resumes.
     */
    override fun onCreateUserComplete(jwt: String, user: User) {
        AppStateUtil.onUserSignedIn(jwt, user, this)

        setResult(RESULT_OK)
        finish()
    }

    /**
     * These are plain short snackbars not kept in currentSnackbar, so showError won't dismiss
     * them.
     */
    override fun onIncompleteFields() {
        Snackbar
                .make(binding.root, AppResources.string.REQUIRED_FIELD_ERROR, Snackbar.LENGTH_SHORT)
                .show()
    }

    override fun onUnknownError() {
        Snackbar
                .make(binding.root, AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
                .show()
    }

    override fun onEmailAlreadyExists() {
        Snackbar
                .make(binding.root, AppResources.string.AN_ACCOUNT_WITH_THIS_EMAIL_ADDRESS_ALREADY_EXISTS, Snackbar.LENGTH_SHORT)
                .show()
    }

    override fun onCompanyTooLong() {
        Snackbar
                .make(binding.root, AppResources.string.COMPANY_LENGTH, Snackbar.LENGTH_SHORT)
                .show()
    }

    override fun onPositionTooLong() {
        Snackbar
                .make(binding.root, AppResources.string.POSITION_LENGTH, Snackbar.LENGTH_SHORT)
                .show()
    }

    /**
     * Shared by the submit button and onActionDone; it hides the keyboard, then asks the presenter
     * to act.
     */
    private fun handleSubmitClick() {
        KeyboardUtil.hideKeyboard(this)
        presenter!!.onAction()
    }

    /**
     * Does nothing when no avatar has been chosen or restored.
     */
    private fun loadAvatarImage() {
        if (null != avatarFile) {
            Picasso
                    .with(this)
                    .load(avatarFile)
                    .into(binding.createUserAvatarView.avatar)
        }
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, while the activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CredentialsPresenter.BackEvent?) {
        setResult(RESULT_CANCELED)
        // RESULT_CANCELED is set first, so back navigation from this event reports a cancel, just
        // like the back button.
        onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so the registration doesn't outlive the visible activity.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * These accessors pass the current input field contents straight to the presenter.
     */
    override fun getEmail(): String {
        return binding.inputFieldsContainer.root.email
    }

    override fun getCompany(): String {
        return binding.inputFieldsContainer.root.company
    }

    override fun getPosition(): String {
        return binding.inputFieldsContainer.root.position
    }

    override fun getFirstName(): String {
        return binding.inputFieldsContainer.root.firstName
    }

    override fun setFirstName(firstName: String) {
        binding.inputFieldsContainer.root.firstName = firstName
    }

    override fun getLastName(): String {
        return binding.inputFieldsContainer.root.lastName
    }

    override fun setLastName(lastName: String) {
        binding.inputFieldsContainer.root.lastName = lastName
    }

    override fun getPassword(): String {
        return binding.inputFieldsContainer.root.password
    }

    override fun showEmailField(visibility: Boolean) {
        // true maps to View.VISIBLE and false to View.GONE, so a hidden field takes no layout
        // space.
        binding.inputFieldsContainer.root.emailVisible = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showPasswordField(visibility: Boolean) {
        binding.inputFieldsContainer.root.passwordVisible = if (visibility) View.VISIBLE else View.GONE
    }

    override fun setAvatarUrl(avatarUrl: String?) {
        // A null or empty URL leaves whatever avatar is already shown.
        if (!avatarUrl.isNullOrEmpty()) {
            Picasso
                .with(this)
                .load(avatarUrl)
                .into(binding.createUserAvatarView.avatar)
        }
    }

    /**
     * The presenter's loading signal goes through updateLoading, which toggles the button and the
     * progress bar.
     */
    override fun setLoading(loading: Boolean) {
        updateLoading(loading)
    }
    /**
     * Returns null until the user crops an image, so the presenter gets no avatar in that case.
     */
    override fun getAvatar(): File? {
        return avatarFile
    }
}
