/*
 * Pairs an Int limit with a Long used count.
 */
package com.tallera.data.model

data class PhotoCommentQuota(val limit: Int, val used: Long)
