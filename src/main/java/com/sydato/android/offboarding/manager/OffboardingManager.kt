/*
 * Decides at app start whether to offboard the user by combining a locally stored URI with an
 * asynchronous server check. A stored URI starts offboarding at once. The response can then clear
 * the stored URI and close offboarding, or it can store a new URL and start offboarding.
 */
package com.sydato.android.offboarding.manager

import com.sydato.android.offboarding.OffboardingApi
import com.sydato.android.offboarding.OffboardingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffboardingManager(
        val api: OffboardingApi,
        val persister: Persister,
        val isGuidebook: Boolean,
        val listener: Listener
) {
    fun onAppStart() {
        // When isGuidebook is true, no stored data is read and no request is sent.
        if (isGuidebook) return

        if (persister.hasOffboardingData()) {
            listener.startOffboarding(persister.getOffboardingData()!!)

        }

        api.checkOffboardingStatus().enqueue(object : Callback<OffboardingResponse> {
            override fun onFailure(call: Call<OffboardingResponse>?, t: Throwable?) {
                // Do nothing
            }

            override fun onResponse(call: Call<OffboardingResponse>?, response: Response<OffboardingResponse>?) {
                // Network failures and unsuccessful responses leave the stored state and the
                // listener unchanged.
                if (response == null || !response.isSuccessful) return

                if (response.body() == null || response.body().gbUrl.isNullOrEmpty()) {
                    // closeOffboarding fires only when something was stored, so repeated empty
                    // responses do nothing.
                    if (persister.hasOffboardingData()) {
                        persister.setOffboardingData(null)
                        listener.closeOffboarding()
                    }
                    return
                }

                val gbUri = response.body().gbUrl

                // When a URI is already stored, offboarding was started from it above; a different
                // URL from the server is neither saved nor started.
                if (!persister.hasOffboardingData()) {
                    persister.setOffboardingData(gbUri)
                    listener.startOffboarding(gbUri!!)
                }
            }
        })
    }

    interface Persister {
        fun getOffboardingData(): String?
        fun setOffboardingData(offboardingUri: String?)
        fun hasOffboardingData(): Boolean
    }

    interface Listener {
        fun startOffboarding(offboardingUri: String)
        fun closeOffboarding()
    }
}
