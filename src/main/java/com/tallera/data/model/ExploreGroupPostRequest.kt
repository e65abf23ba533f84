/*
 * Holds a group post's optional text content and media URL, both nullable.
 */
package com.tallera.data.model

data class ExploreGroupPostRequest(
    val content: String? = null,
    val mediaUrl: String? = null
)
