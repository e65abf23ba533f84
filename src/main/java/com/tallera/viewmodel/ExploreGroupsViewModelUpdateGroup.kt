package com.tallera.viewmodel

internal object ExploreGroupsViewModelUpdateGroup : () -> Unit {
    override fun invoke() {
    }
}
