/*
 * Shared do-nothing callback, so invoking it has no effect.
 */
package com.tallera.ui.screen.main

internal object RedesignedProfileTabNoop : () -> Unit { override fun invoke(): Unit {} }
