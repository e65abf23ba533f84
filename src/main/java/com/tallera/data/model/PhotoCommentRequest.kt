/*
 * Carries photo owner id, photo key and comment text, all three required.
 */
package com.tallera.data.model

data class PhotoCommentRequest(val photoOwnerId: Long, val photoKey: String, val text: String)
