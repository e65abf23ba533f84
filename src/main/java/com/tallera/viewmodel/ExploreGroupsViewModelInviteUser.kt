package com.tallera.viewmodel

internal object ExploreGroupsViewModelInviteUser : () -> Unit {
    override fun invoke() {
    }
}
