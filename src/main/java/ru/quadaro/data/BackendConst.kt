/*
 * Holds point costs, earnings and minimum counts for likes and followers, plus version and
 * rewarded-video limits; each defaults to zero.
 */
package ru.quadaro.data

import android.support.annotation.Keep

@Keep
data class BackendConst(
    val likeCostPoints: Int = 0,
    val likeEarnPoints: Int = 0,
    val likeMinCount: Int = 0,

    val followersCostPoints: Int = 0,
    val followersEarnPoints: Int = 0,
    val followersMinCount: Int = 0,

    val minAppVersion: Int = 0,

    val pointsPerRewardedVideo: Int = 0,
    val rewardedVideosPerDayCount: Int = 0
)
