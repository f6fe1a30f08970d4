/*
 * Backs the edit-settings screen with one StateFlow of form state plus four one-shot event
 * channels. init loads the current user once and copies the user's profile into the state. Each
 * change handler then replaces a single field. onSaveClicked sends a snapshot of the state to
 * updateCurrentUserUseCase and reports success or an error string id. onLogoutClicked may first
 * emit a warning, and logs out on the following call. The screen must collect the flows to receive
 * the events.
 */
package com.sydato.android.feature.user.profile.edit_settings.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydato.android.feature.user.profile.edit_settings.domain.DoesUserHaveGuidesThatRequireLoginUseCase
import com.sydato.android.feature.user.profile.edit_settings.domain.GetCurrentUserUseCase
import com.sydato.android.feature.user.profile.edit_settings.domain.GetIsGatedSSOClientUseCase
import com.sydato.android.feature.user.profile.edit_settings.domain.UpdateCurrentUserUseCase
import com.sydato.android.rest.api.NetworkResult
import com.sydato.android.util.AccountUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Edit-settings screen state: the current user's editable profile, saving it, and logging out. */
@HiltViewModel
class EditSettingsViewModel @Inject constructor(
    private val context: Context,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val updateCurrentUserUseCase: UpdateCurrentUserUseCase,
    private val getIsGatedSSOClientUseCase: GetIsGatedSSOClientUseCase,
    private val doesUserHaveGuidesThatRequireLoginUseCase: DoesUserHaveGuidesThatRequireLoginUseCase,
) : ViewModel() {

    /**
     * Until the user loads, every field holds these defaults, userId 0 included. They stay that
     * way if no current user is returned.
     */
    data class EditSettingsUiState(
        val userId: Int = 0,
        val firstName: String = "",
        val lastName: String = "",
        val phoneNumber: String = "",
        val company: String = "",
        val position: String = "",
        val contactEmail: String = "",
        val website: String = "",
        val twitterHandle: String = "",
        val facebookHandle: String = "",
        val linkedInHandle: String = "",
        val email: String = "",
        val originalAvatarUrl: String? = null,
        val newAvatarFile: File? = null,
        val shouldShowEmail: Boolean = false,
        val shouldShowPassword: Boolean = false,
        val shouldShowSocialHandles: Boolean = false,
    )

    /**
     * Carries whether the account is a gated SSO client, read just before logout, so the screen
     * can open the SSO login page instead of the normal one.
     */
    data class LogoutInfo(val shouldShowSSOLoginPage: Boolean)

    private val _uiState = MutableStateFlow(EditSettingsUiState())
    val uiState: StateFlow<EditSettingsUiState> = _uiState.asStateFlow()

    /**
     * Buffered channels exposed with receiveAsFlow deliver each event to a single collector. An
     * event sent while nobody collects waits in the buffer, but once received it is not replayed
     * to a later collector, unlike uiState.
     */
    private val errorMessages = Channel<Int>(Channel.BUFFERED)
    /** String resource ids of errors to show. */
    val errorMessageFlow: Flow<Int> = errorMessages.receiveAsFlow()

    private val saveCompletions = Channel<Unit>(Channel.BUFFERED)
    val onSaveCompleteFlow: Flow<Unit> = saveCompletions.receiveAsFlow()

    private val logoutWarnings = Channel<Unit>(Channel.BUFFERED)
    val onShowLogoutWarningFlow: Flow<Unit> = logoutWarnings.receiveAsFlow()

    private val logouts = Channel<LogoutInfo>(Channel.BUFFERED)
    val onLogoutFlow: Flow<LogoutInfo> = logouts.receiveAsFlow()

    /** Set once the user has seen (and confirmed from) the warning about losing login-only guides. */
    private var logoutWarningShown = false
    /**
     * Guards against concurrent saves. It is only touched from viewModelScope and the UI caller,
     * which both run on the main thread.
     */
    private var saving = false

    init {
        viewModelScope.launch {
            // With no current user the coroutine stops, and the form keeps its empty defaults.
            val user = getCurrentUserUseCase() ?: return@launch
            val profile = user.appProfile
            val gatedSso = getIsGatedSSOClientUseCase()
            // Every loaded field is overwritten, so a field edited before this load finishes takes
            // the loaded value. newAvatarFile is not part of the copy and survives.
            _uiState.update {
                it.copy(
                    userId = user.id,
                    firstName = user.firstName.orEmpty(),
                    lastName = user.lastName.orEmpty(),
                    phoneNumber = user.phoneNumber.orEmpty(),
                    company = profile?.company.orEmpty(),
                    position = profile?.position.orEmpty(),
                    contactEmail = profile?.contactEmail.orEmpty(),
                    website = profile?.website.orEmpty(),
                    twitterHandle = profile?.twitterSocialHandle.orEmpty(),
                    facebookHandle = profile?.facebookSocialHandle.orEmpty(),
                    linkedInHandle = profile?.linkedinSocialHandle.orEmpty(),
                    email = user.email.orEmpty(),
                    originalAvatarUrl = user.avatar,
                    shouldShowEmail = !user.email.isNullOrEmpty(),
                    // Single sign-on accounts have no app password and keep their profile at the provider.
                    shouldShowPassword = !gatedSso,
                    shouldShowSocialHandles = !gatedSso,
                )
            }
        }
    }

    /**
     * Each handler replaces one field through update; nothing reaches the server until
     * onSaveClicked.
     */
    fun onFirstNameChanged(value: String) = _uiState.update { it.copy(firstName = value) }
    fun onLastNameChanged(value: String) = _uiState.update { it.copy(lastName = value) }
    fun onPhoneNumberChanged(value: String) = _uiState.update { it.copy(phoneNumber = value) }
    fun onCompanyNameChanged(value: String) = _uiState.update { it.copy(company = value) }
    fun onPositionChanged(value: String) = _uiState.update { it.copy(position = value) }
    fun onContactEmailChanged(value: String) = _uiState.update { it.copy(contactEmail = value) }
    fun onWebsiteChanged(value: String) = _uiState.update { it.copy(website = value) }
    fun onTwitterHandleChanged(value: String) = _uiState.update { it.copy(twitterHandle = value) }
    fun onFacebookHandleChanged(value: String) = _uiState.update { it.copy(facebookHandle = value) }
    fun onLinkedInHandleChanged(value: String) = _uiState.update { it.copy(linkedInHandle = value) }
    /**
     * Null clears a previously cropped avatar, so the next save sends no new avatar file.
     */
    fun onNewAvatarImageCropped(file: File?) = _uiState.update { it.copy(newAvatarFile = file) }

    /** Saves the edited profile; a second tap while a save runs is ignored. */
    fun onSaveClicked() {
        if (saving) return
        saving = true
        viewModelScope.launch {
            // The state is snapshotted when the save starts, so edits made while the request runs
            // are not part of this save.
            val state = _uiState.value
            // The arguments are positional, and website comes before contactEmail here. Any change
            // must follow the use case's parameter order, not the state's field order.
            val result = updateCurrentUserUseCase(
                state.userId, state.firstName, state.lastName, state.phoneNumber, state.company,
                state.position, state.website, state.contactEmail, state.twitterHandle,
                state.facebookHandle, state.linkedInHandle, state.newAvatarFile
            )
            // The flag is reset before the result is sent, so the user can retry right after an
            // error.
            saving = false
            when (result) {
                is NetworkResult.Success -> saveCompletions.send(Unit)
                is NetworkResult.Error -> errorMessages.send(result.error.stringId)
            }
        }
    }

    /**
     * A user with guides that need a login is warned first (those guides close on logout); the
     * warning's confirm calls this again, which then logs out.
     */
    fun onLogoutClicked() {
        viewModelScope.launch {
            // A first tap by a user with login-only guides sets the flag, emits the warning and
            // stops. The warning's confirm calls this method again, and because the flag is now
            // set the check is skipped and logout proceeds. A user without such guides is logged
            // out on the first tap.
            if (!logoutWarningShown && doesUserHaveGuidesThatRequireLoginUseCase()) {
                logoutWarningShown = true
                logoutWarnings.send(Unit)
                return@launch
            }
            // The SSO flag is read before AccountUtil.logout runs, and then travels with the
            // logout event.
            val gatedSso = getIsGatedSSOClientUseCase()
            AccountUtil.logout(context)
            logouts.send(LogoutInfo(shouldShowSSOLoginPage = gatedSso))
        }
    }
}
