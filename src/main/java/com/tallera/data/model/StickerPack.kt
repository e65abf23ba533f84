/*
 * Describes a sticker pack and its stickers; a new pack defaults to active, empty and sort order
 * zero.
 */
package com.tallera.data.model

data class StickerPack(
    val id: String,
    val name: String,
    val authorId: String,
    val coverStickerUrl: String,
    val stickers: List<StickerInfo> = emptyList(),
    val active: Boolean = true,
    val sortOrder: Int = 0
)
