package com.tallera.viewmodel

internal object ExploreGroupsViewModelLeaveGroup : () -> Unit {
    override fun invoke() {
    }
}
