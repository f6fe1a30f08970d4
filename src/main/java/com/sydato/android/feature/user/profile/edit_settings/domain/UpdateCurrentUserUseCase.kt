/*
 * Validates edited profile fields and, only if every check passes, sends them with an optional
 * avatar file to AccountRepo on the IO dispatcher. Checks run in a fixed order (name, phone,
 * company, position, website, contact email) and stop at the first failure, returning a
 * NetworkResult.Error that wraps an ErrorUserInput naming the message to show, so bad input never
 * reaches the repository. Social handles and the avatar file are passed through unchecked.
 * ErrorUserInput lets these local failures travel in the same ErrorResponse type that
 * NetworkResult.Error carries, tagged INVALID_INPUT.
 */
package com.sydato.android.feature.user.profile.edit_settings.domain

import com.sydato.android.R
import com.sydato.android.di.IoDispatcher
import com.sydato.android.model.SaveProfileResponse
import com.sydato.android.repo.AccountRepo
import com.sydato.android.rest.api.NetworkResult
import com.sydato.android.util.AccountUtil
import com.sydato.models.ErrorResponse
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UpdateCurrentUserUseCase @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val accountRepo: AccountRepo
) {
    /**
     * On success the repository's result is returned unchanged; null fields are passed to the
     * validators as given, and whether a null passes is decided inside AccountUtil.
     */
    suspend operator fun invoke(
        userId: Int,
        firstName: String?,
        lastName: String?,
        phoneNumber: String?,
        company: String?,
        position: String?,
        website: String?,
        contactEmail: String?,
        twitterHandle: String?,
        facebookHandle: String?,
        linkedInHandle: String?,
        avatarFile: File?
    ): NetworkResult<SaveProfileResponse> = withContext(ioDispatcher) {
            //invalid user input
            when {
                // First and last name are checked together, and getValidateNameError chooses which
                // message fits, so the resource id depends on the input.
                !AccountUtil.validateName(firstName, lastName) ->
                    return@withContext NetworkResult.Error(
                        error = ErrorUserInput(AccountUtil.getValidateNameError(firstName, lastName))
                    )
                // Phone, company and position each have one fixed message, unlike name, website
                // and email, whose messages are computed.
                !AccountUtil.validatePhoneNumber(phoneNumber) ->
                    return@withContext NetworkResult.Error(
                        error = ErrorUserInput(R.string.ENTER_VALID_PHONE_NUMBER)
                    )
                !AccountUtil.validateCompany(company) ->
                    return@withContext NetworkResult.Error(
                        error = ErrorUserInput(R.string.COMPANY_LENGTH)
                    )
                !AccountUtil.validatePosition(position) ->
                    return@withContext NetworkResult.Error(
                        error = ErrorUserInput(R.string.POSITION_LENGTH)
                    )
                !AccountUtil.validateWebsite(website) ->
                    return@withContext NetworkResult.Error(
                        error = ErrorUserInput(AccountUtil.getValidateWebsiteError(website))
                    )
                // Example: valid names, phone, company, position and website but a bad contact
                // email return the email error id, and updateCurrentUser is never called.
                !AccountUtil.validateEmailNotTooLongAndValid(contactEmail) ->
                    return@withContext NetworkResult.Error(
                        error = ErrorUserInput(AccountUtil.getValidateEmailError(contactEmail))
                    )
            }

            //save updated user data
            return@withContext accountRepo.updateCurrentUser(
                userId,
                firstName,
                lastName,
                phoneNumber,
                company,
                position,
                website,
                contactEmail,
                twitterHandle,
                facebookHandle,
                linkedInHandle,
                avatarFile
            )
        }

    /**
     * A validation error built locally from a string resource id, so the UI can show a message
     * without any server response.
     */
    class ErrorUserInput(private val stringResId: Int) : ErrorResponse() {
        override fun getStringId(): Int = stringResId
        override fun getType(): TYPE = TYPE.INVALID_INPUT
    }
}
