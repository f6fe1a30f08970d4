/*
 * Fetches the identity card once at construction through IdentityApi, maps it to a UiState, and
 * keeps the raw response in payload for saving a pass later. Meanwhile the Pay client is asked
 * whether saving passes is available, which fills canUseGoogleWallet. A failed fetch or a failed
 * save comes out as one generic message on onErrorFlow, and a failed fetch also ends loading.
 * savePass needs a successful fetch first and an Activity context, and its outcome arrives only if
 * the host forwards results to handleActivityResult.
 */
package com.sydato.android.identity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.android.gms.pay.Pay
import com.google.android.gms.pay.PayApiAvailabilityStatus
import com.google.android.gms.pay.PayClient
import com.sydato.android.R
import com.sydato.android.identity.util.GuidebookIdPayloadResponse
import com.sydato.android.identity.util.IdentityApi
import com.sydato.android.identity.util.LogoType
import com.sydato.android.identity.util.WalletHelper
import com.sydato.module_common.GuideParams
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the signed-in user's identity card for the screen's guide (the one its extras name, else
 * the open guide) and exposes it as [uiState] for the my-code page; the card can be saved to
 * Google Wallet as the pass [WalletHelper] builds, when the wallet says it takes passes.
 */
class IdentityMyCodeViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {

    /** What the my-code page shows. */
    data class UiState(
        val logoType: LogoType = LogoType.NONE,
        val logo: String? = null,
        val fullName: String = "",
        val company: String = "",
        val position: String = "",
        val groups: String = "",
        val qrBadge: String = "",
        val isLoading: Boolean = true
    )

    private val api = RetrofitProvider.newBuilderApi(IdentityApi::class.java)
    /**
     * A negative id from the screen's parameters means none was given, so the globally open guide
     * is used; load still rejects a result that is negative.
     */
    private val guideId: Int = GuideParams(savedStateHandle).guideId.let {
        if (it >= 0) it else GlobalsUtil.GUIDE_ID.toInt()
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState

    private val payClient = Pay.getClient(application)
    private var payload: GuidebookIdPayloadResponse? = null

    /** Null until the wallet has answered whether it takes passes. */
    private val _canUseGoogleWallet = MutableStateFlow<Boolean?>(null)
    val canUseGoogleWallet: StateFlow<Boolean?> = _canUseGoogleWallet

    /**
     * With one buffer slot, tryEmit from savePass and handleActivityResult can hand off a message
     * while a collector is busy; when the slot is already taken, tryEmit drops the message.
     */
    private val _onErrorFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val onErrorFlow: SharedFlow<String> = _onErrorFlow

    init {
        load()
        // True only for a successful task whose result is AVAILABLE; any failure or other status
        // gives false, so the value leaves null once.
        payClient.getPayApiAvailabilityStatus(PayClient.RequestType.SAVE_PASSES).addOnCompleteListener { task ->
            _canUseGoogleWallet.value = task.isSuccessful && task.result == PayApiAvailabilityStatus.AVAILABLE
        }
    }

    private fun load() {
        val user = GlobalsUtil.CURRENT_USER
        // Signed out or without a guide, loading ends with an empty card and no error. payload
        // stays null, so a later savePass reports the generic error.
        if (user == null || guideId < 0) {
            _uiState.value = UiState(isLoading = false)
            return
        }
        api.getMyIdentity(guideId).enqueue(object : Callback<GuidebookIdPayloadResponse> {
            override fun onResponse(call: Call<GuidebookIdPayloadResponse>, response: Response<GuidebookIdPayloadResponse>) {
                val payload = response.body()
                // A success status with no body is treated like a failed call.
                if (response.isSuccessful && payload != null) {
                    this@IdentityMyCodeViewModel.payload = payload
                    _uiState.value = toUiState(payload)
                } else {
                    onError()
                }
            }

            override fun onFailure(call: Call<GuidebookIdPayloadResponse>, t: Throwable) {
                onError()
            }
        })
    }

    private fun toUiState(payload: GuidebookIdPayloadResponse): UiState {
        val user = GlobalsUtil.CURRENT_USER
        // Fallback name: only a first name gives just that name, and both names null give an empty
        // string; it is used only when the card has no name.
        val userName = listOfNotNull(user?.firstName, user?.lastName).joinToString(" ").trim()
        // The card's own logo (the guide's icon) wins; else the user's picture; else none.
        val (logoType, logo) = when {
            !payload.logo.isNullOrEmpty() -> LogoType.GUIDE_ICON to payload.logo
            !user?.avatar.isNullOrEmpty() -> LogoType.PROFILE_PICTURE to user?.avatar
            else -> LogoType.NONE to null
        }
        return UiState(
            logoType = logoType,
            logo = logo,
            fullName = payload.name ?: userName,
            company = payload.company.orEmpty(),
            position = payload.position.orEmpty(),
            groups = payload.userGroups.orEmpty().joinToString(", "),
            qrBadge = payload.qrBadge.orEmpty(),
            isLoading = false
        )
    }

    private fun onError() {
        _uiState.value = _uiState.value.copy(isLoading = false)
        viewModelScope.launch {
            // emit is launched in viewModelScope because onError runs from the Retrofit callback,
            // outside any coroutine.
            _onErrorFlow.emit(getApplication<Application>().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
        }
    }

    /** Asks the wallet to save the card as a pass; the wallet answers through the activity's result. */
    fun savePass(context: Context) {
        val payload = payload
        if (payload == null) {
            _onErrorFlow.tryEmit(context.getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
            return
        }
        // context must be an Activity or the cast throws; the Pay client replies to that activity
        // under SAVE_PASS_REQUEST_CODE.
        payClient.savePasses(WalletHelper.generateWalletJson(context, payload), context as Activity, SAVE_PASS_REQUEST_CODE)
    }

    /** The wallet's answer to a save: a failure (neither saved nor cancelled) is told. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_OK means the pass was saved and RESULT_CANCELED that the user backed out; both
        // stay silent, and every other code for this request shows the error.
        if (requestCode == SAVE_PASS_REQUEST_CODE && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            _onErrorFlow.tryEmit(getApplication<Application>().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
        }
    }

    private companion object {
        /**
         * Request code that ties the Pay client's activity result back to savePass.
         */
        const val SAVE_PASS_REQUEST_CODE = 1001
    }
}
