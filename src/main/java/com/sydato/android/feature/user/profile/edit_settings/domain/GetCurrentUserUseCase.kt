/*
 * Returns the user held in GlobalsUtil.CURRENT_USER, reading it on the IO dispatcher and resuming
 * the caller in its own context with the result.
 */
package com.sydato.android.feature.user.profile.edit_settings.domain

import com.sydato.android.di.IoDispatcher
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetCurrentUserUseCase @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): User =
        withContext(ioDispatcher) {
            GlobalsUtil.CURRENT_USER
        }
}
