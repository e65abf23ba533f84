/*
 * Identifies a shared contact by user id and name, with an optional photo.
 */
package com.tallera.data.model

data class SharedContact(val userId: Long, val name: String, val photoUrl: String? = null)
