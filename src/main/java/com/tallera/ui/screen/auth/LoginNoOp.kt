/*
 * A shared do-nothing callback for login handlers that need no action.
 */
package com.tallera.ui.screen.auth

internal object LoginNoOp : () -> Unit {
    override fun invoke() { }
}
