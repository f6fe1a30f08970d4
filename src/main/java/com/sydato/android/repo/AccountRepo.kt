/*
 * Saves the current user's profile through the remote data source on the IO dispatcher. When the
 * call succeeds, it stores the returned user locally and posts a CurrentUserUpdatedEvent on the
 * default EventBus. The NetworkResult goes back to the caller as received.
 */
package com.sydato.android.repo

import android.content.Context
import com.sydato.android.di.IoDispatcher
import com.sydato.android.model.SaveProfileResponse
import com.sydato.android.repo.datasource.AccountRemoteDataSource
import com.sydato.android.rest.api.NetworkResult
import com.sydato.android.rest.api.onSuccess
import com.sydato.android.util.AccountUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

@Singleton
class AccountRepo @Inject constructor(
    private val context: Context,
    private val accountRemoteDataSource: AccountRemoteDataSource,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun updateCurrentUser(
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
        // Every argument, nulls included, goes to the remote call unchanged, and the result of
        // this chain is what the function returns.
        accountRemoteDataSource.updateCurrentUser(userId, firstName, lastName, phoneNumber, company, position, website, contactEmail, twitterHandle, facebookHandle, linkedInHandle, avatarFile)
            .onSuccess {
                // The user is stored before the event is posted, so a subscriber that reads it
                // back through AccountUtil gets the updated values.
                AccountUtil.setCurrentUser(context, it.currentUser)
                EventBus.getDefault().post(CurrentUserUpdatedEvent())
            }
    }
}
