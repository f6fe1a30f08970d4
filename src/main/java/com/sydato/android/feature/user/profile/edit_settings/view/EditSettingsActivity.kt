/*
 * Lets the current user edit profile, contact and social fields, change the avatar and reach
 * account screens such as password, interests, privacy and logout. Each text field reports edits
 * to EditSettingsViewModel through a watcher, and every uiState emission is written back into the
 * fields by updateUserViews, with update skipping fields that already match. A new avatar goes
 * from the photo picker to the crop screen, then through onActivityResult into the view model.
 * Saving, errors and logout are requests to the view model, whose answers arrive only on the flows
 * collected in bindViews. The colour fields are filled in onCreate or applyTheme and are read by
 * update and the icon tinting.
 */
package com.sydato.android.feature.user.profile.edit_settings.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.app.activity.ChangePasswordActivity
import com.sydato.android.databinding.ActivityEditSettingsBinding
import com.sydato.android.feature.user.profile.CropProfileImageActivity
import com.sydato.android.feature.user.profile.edit_settings.vm.EditSettingsViewModel
import com.sydato.android.privacy.EditInterestsActivity
import com.sydato.android.privacy.PrivacyCenterActivity
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.android.util.SimpleTextWatcher
import com.sydato.android.util.ViewUtils
import com.sydato.common.chameleon.ThemeColor
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.MenuUtil
import com.sydato.util.FileUtils
import com.sydato.util.KeyboardUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EditSettingsActivity : Hilt_EditSettingsActivity() {

    companion object {
        /**
         * Request code for the crop screen; onActivityResult reacts only to results that carry it.
         */
        private const val CROP_REQUEST_CODE = 11

        fun getIntent(context: Context): Intent =
            Intent(context, EditSettingsActivity::class.java)

        /**
         * Lets Java callers use start as a static method.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(getIntent(context))
        }
    }

    private val viewModel: EditSettingsViewModel by viewModels()

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * before the activity starts. A null uri means the user picked nothing, so the crop screen is
     * not opened.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { startActivityForResult(CropProfileImageActivity.getIntent(this, uri), CROP_REQUEST_CODE) }
    }

    /**
     * Colours used by update and setupSocialMediaIcons; onCreate sets them from resources and
     * applyTheme replaces them with theme values.
     */
    private var textColorMain = 0
    private lateinit var binding: ActivityEditSettingsBinding

    /**
     * Kept so a new error can dismiss the one already showing.
     */
    private var currentSnackbar: Snackbar? = null
    private var textColorPlaceholder = 0
    private var rowIconPrimary = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Colours are resolved before the setup calls below because setupSocialMediaIcons and
        // update read these fields.
        textColorMain = ContextCompat.getColor(this@EditSettingsActivity, R.color.row_text_main)
        // The placeholder colour is the main row text colour with an alpha taken from an integer
        // resource, passed through ColorUtil.percentTo255Scale first.
        textColorPlaceholder = ColorUtil.applyAlpha(
            ContextCompat.getColor(this@EditSettingsActivity, R.color.row_text_main),
            ColorUtil.percentTo255Scale(getResources().getInteger(R.integer.row_text_placeholder_alpha))
        )
        rowIconPrimary = ContextCompat.getColor(this@EditSettingsActivity, R.color.row_icon_primary)
        setupToolbar()
        setupClickListeners()
        setupSocialMediaIcons()
        // Watchers are attached before bindViews starts collecting, so state written into the
        // fields also passes through them; update's equality check keeps that from repeating.
        setupViews()
        bindViews()
    }

    /**
     * Passes the whole field text to the callback after every edit; a null Editable becomes the
     * string "null" through toString.
     */
    private fun addTextListener(textView: TextView, onTextChanged: (String) -> Unit) {
        textView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                onTextChanged(editable.toString())
            }
        })
    }


    /**
     * Each flow gets its own coroutine because collect suspends the caller for as long as the flow
     * keeps emitting, so a second collect in the same coroutine would never start.
     */
    private fun bindViews() {
        lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                updateUserViews(uiState)
            }
        }

        lifecycleScope.launch {
            // The view model sends string resource ids, which are resolved here.
            viewModel.errorMessageFlow.collect { error ->
                showErrorSnackbar(getString(error))
            }
        }

        lifecycleScope.launch {
            // The screen closes only when the view model reports the save as complete, not when
            // Done is tapped.
            viewModel.onSaveCompleteFlow.collect {
                finish()
            }
        }

        lifecycleScope.launch {
            viewModel.onShowLogoutWarningFlow.collect {
                showLogoutWarningDialog()
            }
        }

        lifecycleScope.launch {
            viewModel.onLogoutFlow.collect { logoutInfo ->
                completeLogout(logoutInfo.shouldShowSSOLoginPage)
            }
        }
    }


    // Closes the screen. If the current space is SSO-enabled, the SSO splash screen is
    // shown so that the SSO login flow starts again.
    private fun completeLogout(shouldShowSSOLoginPage: Boolean) {
        finish()

        if (shouldShowSSOLoginPage) {
            startActivity(SSOLoginSplashActivity.makeIntentForCurrentSpace(this@EditSettingsActivity))
        }
    }

    /**
     * Hides the keyboard first so it is not left open over whatever comes next, then returns true
     * so the Done item counts as handled.
     */
    private fun onSave(): Boolean {
        KeyboardUtil.hideKeyboard(this)
        viewModel.onSaveClicked()
        return true
    }

    private fun setupActionBarBackButtonIcon() {
        // The drawable is mutated before tinting so the colour filter does not spread to other
        // places that load the same resource and share its state.
        val upArrow: Drawable = ContextCompat.getDrawable(this@EditSettingsActivity, R.drawable.ic_cancel_24)!!
        upArrow.mutate()
        // Uses the active theme's navbar icon colour when there is one and the navbar_icon_primary
        // resource otherwise.
        val currentAppTheme = currentTheme
        if (currentAppTheme != null) {
            upArrow.setColorFilter(
                currentAppTheme[ThemeColor.NAVBAR_ICON_PRIMARY],
                PorterDuff.Mode.SRC_IN
            )
        } else {
            upArrow.setColorFilter(
                ContextCompat.getColor(
                    this@EditSettingsActivity,
                    R.color.navbar_icon_primary
                ), PorterDuff.Mode.SRC_IN
            )
        }
        ActionBarUtil.setBackButtonIcon(this, upArrow)
    }

    private fun setupClickListeners() {
        binding.viewEditSettingsAccount.privacyCenter.setOnClickListener {
            PrivacyCenterActivity.start(this@EditSettingsActivity)
        }

        binding.viewEditSettingsAccount.editInterests.setOnClickListener {
            EditInterestsActivity.start(this@EditSettingsActivity)
        }

        binding.viewEditSettingsAccount.changePassword.setOnClickListener {
            ChangePasswordActivity.start(this@EditSettingsActivity)
        }

        binding.logout.setOnClickListener {
            viewModel.onLogoutClicked()
        }

        // Open image selector
        binding.viewEditSettingsBasic.editSettingsAvatarView.setChangeAvatarClickListener {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }

    private fun setupSocialMediaIcons() {
        binding.viewEditSettingsContactDetails.cloudIcon.setColorFilter(rowIconPrimary)
        binding.viewEditSettingsContactDetails.emailIcon.setColorFilter(rowIconPrimary)
        binding.viewEditSettingsContactDetails.phoneIcon.setColorFilter(rowIconPrimary)
    }

    private fun setupToolbar() {
        // The action bar exists only after setSupportActionBar, so the calls below depend on this
        // order, including the back icon set last.
        setSupportActionBar(binding.toolbar)
        getSupportActionBar()!!.setTitle(R.string.EDIT_SETTINGS)
        getSupportActionBar()!!.setHomeButtonEnabled(true)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowTitleEnabled(true)
        setupActionBarBackButtonIcon()
    }

    private fun setupViews() {
        addTextListener(binding.viewEditSettingsBasic.firstName) {
            viewModel.onFirstNameChanged(it)
        }

        addTextListener(binding.viewEditSettingsBasic.lastName) {
            viewModel.onLastNameChanged(it)
        }

        addTextListener(binding.viewEditSettingsContactDetails.phoneNumber) {
            viewModel.onPhoneNumberChanged(it)
        }

        addTextListener(binding.viewEditSettingsBasic.company) {
            viewModel.onCompanyNameChanged(it)
        }

        addTextListener(binding.viewEditSettingsBasic.position) {
            viewModel.onPositionChanged(it)
        }

        addTextListener(binding.viewEditSettingsContactDetails.email) {
            viewModel.onContactEmailChanged(it)
        }

        addTextListener(binding.viewEditSettingsContactDetails.website) {
            viewModel.onWebsiteChanged(it)
        }

        addTextListener(binding.viewEditSettingsSocialAccounts.twitterHandle) {
            viewModel.onTwitterHandleChanged(it)
        }

        addTextListener(binding.viewEditSettingsSocialAccounts.facebookHandle) {
            viewModel.onFacebookHandleChanged(it)
        }

        addTextListener(binding.viewEditSettingsSocialAccounts.linkedInHandle) {
            viewModel.onLinkedInHandleChanged(it)
        }
    }

    private fun showErrorSnackbar(error: String) {
        // Dismissing the old snackbar first means only the newest error is on screen.
        currentSnackbar?.dismiss()
        currentSnackbar = Snackbar.make(binding.container, error, Snackbar.LENGTH_LONG).also {
            it.show()
        }
    }

    /**
     * The confirm button repeats the same onLogoutClicked call made by the logout row; the result
     * arrives through onShowLogoutWarningFlow or onLogoutFlow. Cancel only closes the dialog.
     */
    private fun showLogoutWarningDialog() {
        LogoutWarningDialogBuilder(
            this@EditSettingsActivity,
            { dialog, _ ->
                viewModel.onLogoutClicked()
                dialog.dismiss()
            },
            { dialog, _ -> dialog.dismiss() }
        ).show()
    }

    /**
     * Writes a state value into a field with a placeholder and colours. For example, if the field
     * already shows "Ann" and the state holds "Ann", nothing is written, so the field's watcher is
     * not fired again with a value it has just reported. A null placeholderResId gives an empty
     * placeholder.
     */
    private fun update(
        textView: TextView,
        newValue: String,
        placeholderResId: Int?,
        textColorMain: Int = this.textColorMain
    ) {
        if (newValue != textView.text.toString()) {
            val placeholder = placeholderResId?.let { textView.resources.getString(it) } ?: ""
            ViewUtils.setViewText(
                textView,
                newValue,
                placeholder,
                textColorMain,
                textColorPlaceholder
            )
        }
    }

    /**
     * Runs on every uiState emission and fills all fields, whichever value changed.
     */
    private fun updateUserViews(uiState: EditSettingsViewModel.EditSettingsUiState) {
        update(binding.viewEditSettingsBasic.firstName, uiState.firstName, R.string.FIRST_NAME)
        update(binding.viewEditSettingsBasic.lastName, uiState.lastName, R.string.LAST_NAME)
        update(binding.viewEditSettingsContactDetails.phoneNumber, uiState.phoneNumber, R.string.PHONE)
        update(binding.viewEditSettingsBasic.company, uiState.company, R.string.COMPANY)
        update(binding.viewEditSettingsBasic.position, uiState.position, R.string.POSITION)
        update(binding.viewEditSettingsContactDetails.email, uiState.contactEmail, R.string.EMAIL)
        update(binding.viewEditSettingsContactDetails.website, uiState.website, R.string.WEBSITE)

        update(binding.viewEditSettingsSocialAccounts.twitterHandle, uiState.twitterHandle, R.string.TWITTER)
        update(binding.viewEditSettingsSocialAccounts.facebookHandle, uiState.facebookHandle, R.string.SHARE_FACEBOOK)
        update(binding.viewEditSettingsSocialAccounts.linkedInHandle, uiState.linkedInHandle, R.string.LINKED_IN)

        // The account email row and its keyline are shown or hidden together, as are the password
        // row and its keyline below.
        binding.viewEditSettingsAccount.accountEmail.setVisibility(if (uiState.shouldShowEmail) View.VISIBLE else View.GONE)
        binding.viewEditSettingsAccount.accountEmailKeyline.root.setVisibility(if (uiState.shouldShowEmail) View.VISIBLE else View.GONE)
        // The account email has no placeholder and uses the placeholder colour as its text colour,
        // so it looks muted next to the editable fields.
        update(binding.viewEditSettingsAccount.accountEmail, uiState.email, null, textColorPlaceholder)

        binding.viewEditSettingsAccount.changePassword.setVisibility(if (uiState.shouldShowPassword) View.VISIBLE else View.GONE)
        binding.viewEditSettingsAccount.changePasswordKeyline.root.setVisibility(if (uiState.shouldShowPassword) View.VISIBLE else View.GONE)

        binding.viewEditSettingsSocialAccounts.accountSettingsLinkedAccounts.setVisibility(if (uiState.shouldShowSocialHandles) View.VISIBLE else View.GONE)

        // A cropped file takes priority over the saved avatar URL. The file branch uses the first
        // name of GlobalsUtil.CURRENT_USER, while the URL branch uses the first name from uiState.
        if (uiState.newAvatarFile != null) {
            ActionBarUtil.setAvatarFromFile(
                this,
                binding.viewEditSettingsBasic.editSettingsAvatarView.avatarView,
                uiState.newAvatarFile,
                GlobalsUtil.CURRENT_USER!!.getFirstName(),
            )
        } else {
            ActionBarUtil.setAvatar(
                this,
                binding.viewEditSettingsBasic.editSettingsAvatarView.avatarView,
                uiState.originalAvatarUrl,
                uiState.firstName
            )
        }
    }

    /**
     * Recomputes the placeholder from the theme's main text colour, with the same alpha resource
     * used in onCreate, so the two colours stay paired.
     */
    override fun applyTheme(theme: AppTheme) {
        this.setBackgroundColor(theme[ThemeColor.ROW_BGD])
        textColorMain = theme[ThemeColor.ROW_TEXT_MAIN]
        textColorPlaceholder = ColorUtil.applyAlpha(
            textColorMain,
            ColorUtil.percentTo255Scale(resources.getInteger(R.integer.row_text_placeholder_alpha))
        )
        rowIconPrimary = theme[ThemeColor.ROW_ICON_PRIMARY]
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an accepted crop that returned a uri. FileUtils.getFile turns that uri into
        // a file for the view model; any other request code is left to super.
        if (requestCode == CROP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    val file = FileUtils.getFile(this, uri)
                    viewModel.onNewAvatarImageCropped(file)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the Done item that onOptionsItemSelected matches by R.id.done.
        MenuUtil.buildMenuItem(menu, this, R.id.done, 0, R.string.DONE, R.drawable.ic_check_24)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Done returns the result of onSave. Home closes the screen without saving and falls through
     * to return true. Any other item goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.done -> return onSave()
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
