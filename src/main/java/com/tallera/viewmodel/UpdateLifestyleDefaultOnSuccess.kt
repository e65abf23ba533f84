/*
 * A no-op callback, usable as a default when no success handler is given.
 */
package com.tallera.viewmodel

internal object UpdateLifestyleDefaultOnSuccess : () -> Unit {
    override fun invoke() = Unit
}
