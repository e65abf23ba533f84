/*
 * Fixed set of eight categories, one assigned to each CodeToken.
 */
package com.tallera.ui.screen.chat

internal enum class CodeTokenType {
    KEYWORD, STRING, COMMENT, NUMBER, TYPE, FUNCTION, PUNCTUATION, PLAIN
}
