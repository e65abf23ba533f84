/*
 * Records whether one user follows another, with both counts defaulting to zero.
 */
package com.tallera.data.model

data class FollowStatus(
    val followerId: Long,
    val followedId: Long,
    val following: Boolean,
    val followersCount: Long = 0,
    val followingCount: Long = 0
)
