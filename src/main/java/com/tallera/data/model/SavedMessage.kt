/*
 * Links a user to a saved message, optionally within a group.
 */
package com.tallera.data.model

data class SavedMessage(
    val id: String? = null,
    val userId: Long = 0,
    val groupId: String? = null,
    val messageId: String = "",
    val savedAt: String? = null
)
