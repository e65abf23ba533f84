package com.tallera.ui.screen.profile

/**
 * Where an added photo goes: as the main photo, or into the gallery.
 */
internal enum class AddTarget { Main, Gallery }
