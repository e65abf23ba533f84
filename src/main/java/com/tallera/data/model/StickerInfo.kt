/*
 * Describes a sticker by id and url, with an optional animated url and emoji.
 */
package com.tallera.data.model

data class StickerInfo(val id: String, val url: String, val animatedUrl: String? = null, val emoji: String? = null)
