/*
 * Retrofit suspend endpoints for one leaderboard by id. Only the earning history is marked
 * BuilderAuthAPI, and the repository requests it only while a user is signed in.
 */
package com.sydato.android.leaderboard

import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.http.GET
import retrofit2.http.Path

/** A guide leaderboard on the backend; earnings are the signed-in user's. */
interface LeaderboardApi {

    @GET("/service/v2/leaderboards/{id}/")
    suspend fun getSettings(@Path("id") id: Long): LeaderboardSettings

    @GET("/service/v2/leaderboards/{id}/users/")
    suspend fun getUsers(@Path("id") id: Long): List<LeaderboardUserItem>

    @BuilderAuthAPI
    @GET("/service/v2/leaderboards/{id}/earnings/")
    suspend fun getEarningHistory(@Path("id") id: Long): List<LeaderboardAction>
}
