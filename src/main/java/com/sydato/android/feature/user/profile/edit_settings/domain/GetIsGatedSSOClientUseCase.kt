/*
 * Tells whether the space SpacesManager currently holds is a gated SSO space, reading the flag on
 * the main dispatcher so callers can suspend on it from any context.
 */
package com.sydato.android.feature.user.profile.edit_settings.domain

import com.sydato.android.di.MainDispatcher
import com.sydato.persistence.spaces.SpacesManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetIsGatedSSOClientUseCase @Inject constructor(
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): Boolean =
        withContext(mainDispatcher) {
            SpacesManager.get().currentSpace.isGatedSsoSpace
        }
}
