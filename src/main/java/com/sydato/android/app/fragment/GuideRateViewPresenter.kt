/*
 * Loads and submits ratings for the guide item described by DetailsContext and reports the results
 * to a Listener. fetchUserRating reads the locally stored user rating synchronously.
 * fetchTotalRating and rate enqueue asynchronous calls through a RateApi built by
 * RetrofitProvider. Both network paths cache the returned Ratings in totalRating and pass it on
 * with refresh set to true. A failed call, or an unsuccessful or empty response, calls
 * onRatingFailed and leaves totalRating unchanged.
 */
package com.sydato.android.app.fragment

import com.sydato.android.app.activity.guide.details.DetailsContext
import com.sydato.android.model.Ratings
import com.sydato.android.network.RateApi
import com.sydato.persistence.RatingPreferences
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GuideRateViewPresenter(val listener: Listener, private val ratingPreferences: RatingPreferences, val context: DetailsContext) {
    var totalRating: Ratings? = null
    private val api = RetrofitProvider.newBuilderApi(RateApi::class.java)

    interface Listener {
        fun setTotalRating(rating: Ratings, refresh: Boolean)
        fun setUserRating(userRating: Int)
        fun onRatingFailed()
    }

    fun fetchTotalRating() {
        api.getRatings(context.guide.productIdentifier, context.id, context.type).enqueue(object : Callback<Ratings> {
            override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
                // Both a successful status and a non-null body are required before the result is
                // stored and passed on.
                if (response.isSuccessful && response.body() != null) {
                    totalRating = response.body()
                    listener.setTotalRating(totalRating!!, true)
                } else {
                    listener.onRatingFailed()
                }
            }

            override fun onFailure(call: Call<Ratings>, t: Throwable) {
                listener.onRatingFailed()
            }

        })
    }

    fun fetchUserRating() {
        val userRating = ratingPreferences.getUserRating(context.type, context.id)
        listener.setUserRating(userRating)
    }

    fun rate(userRating: Int) {
        // The rating is saved locally before the request is sent, so it stays stored even when the
        // call fails and onRatingFailed is reported.
        ratingPreferences.setUserRating(context.type, context.id, userRating)
        api.rate(userRating, context.id, context.type, context.guide.productIdentifier).enqueue(object : Callback<Ratings> {
            override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
                if (response.isSuccessful && response.body() != null) {
                    totalRating = response.body()
                    listener.setTotalRating(totalRating!!, true)
                } else {
                    listener.onRatingFailed()
                }
            }

            override fun onFailure(call: Call<Ratings>, t: Throwable) {
                listener.onRatingFailed()
            }
        })
    }
}
