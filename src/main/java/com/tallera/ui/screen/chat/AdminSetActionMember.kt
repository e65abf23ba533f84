/*
 * A click callback that writes its fixed member into the shared selection state and replaces any
 * member chosen before.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.data.model.ExploreGroupMemberSummary

// Selects the member whose admin actions are shown.
internal class AdminSetActionMember(
    private val member: ExploreGroupMemberSummary,
    private val actionMemberState: MutableState<ExploreGroupMemberSummary?>
) : () -> Unit {
    override fun invoke() {
        actionMemberState.value = member
    }
}
