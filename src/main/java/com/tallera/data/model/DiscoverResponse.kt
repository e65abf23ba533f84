/*
 * Wraps a list of user profiles; the list has no default and must be given.
 */
package com.tallera.data.model

data class DiscoverResponse(
    val profiles: List<UserProfile>
)
