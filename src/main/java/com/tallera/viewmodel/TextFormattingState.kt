/*
 * An immutable set of six independent text style flags, each off by default; change them with
 * copy().
 */
package com.tallera.viewmodel

data class TextFormattingState(
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val monospace: Boolean = false,
    val spoiler: Boolean = false
)
