/*
 * Pairs a run of text with independent style flags, each false unless set.
 */
package com.tallera.data.model

data class FormattedTextSegment(
    val text: String,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val monospace: Boolean = false,
    val spoiler: Boolean = false
)
