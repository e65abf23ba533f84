/*
 * Back action for verification: pops the top entry off the nav stack.
 */
package com.tallera.ui.navigation

import androidx.navigation.NavHostController

internal class VerificationBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
