package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel

import com.tallera.util.NotificationPermissionManager

import javax.inject.Inject

/**
 * Exposes the injected NotificationPermissionManager through a ViewModel.
 */
@HiltViewModel
class NotificationPermissionManagerHolder @Inject constructor(
    val notificationPermissionManager: NotificationPermissionManager
) : ViewModel()
