/*
 * Enumerates fifteen profile attributes, from height through party style, that a picker field can
 * target.
 */
package com.tallera.ui.screen.main

internal enum class ProfilePickerField {
    HEIGHT, WEIGHT, EDUCATION, GOAL, SEXUALITY, RELATIONSHIP_STATUS,
    NATIONALITY, ETHNICITY, RELIGION, POLITICS, PERSONALITY, FAVORITE_MUSIC,
    BODY_TYPE, TATTOOS, PARTY_STYLE
}
