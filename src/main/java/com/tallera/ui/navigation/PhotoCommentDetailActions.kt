package com.tallera.ui.navigation

import androidx.navigation.NavHostController

/** The comment screen's back: pops it. */
internal class PhotoCommentDetailBack(private val navController: NavHostController) : () -> Unit {
    /**
     * Pops the top entry. It does not check that the top entry is the comment screen.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}

/** The pop options for opening a chat from a comment: up to the comment screen, which stays. */
internal object KeepPhotoCommentDetailOnStack : (androidx.navigation.PopUpToBuilder) -> Unit {
    /**
     * With inclusive false, the target entry is kept and only the entries above it are removed.
     */
    override fun invoke(builder: androidx.navigation.PopUpToBuilder) {
        builder.inclusive = false
    }
}
