/*
 * Reports whether the current user held in GlobalsUtil has guides that GuideAccessManager says
 * require login, with the check run on the main dispatcher so callers can suspend on it from any
 * context.
 */
package com.sydato.android.feature.user.profile.edit_settings.domain

import com.sydato.android.attendance.util.GuideAccessManager
import com.sydato.android.di.MainDispatcher
import com.sydato.persistence.util.GlobalsUtil
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DoesUserHaveGuidesThatRequireLoginUseCase @Inject constructor(
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): Boolean =
        withContext(mainDispatcher) {
            GuideAccessManager.get().userHasLoginRequiredGuides(GlobalsUtil.CURRENT_USER)
        }
}
