package com.tallera.viewmodel

import androidx.lifecycle.ViewModel

import com.tallera.util.NotificationPermissionManager

import javax.inject.Inject

/**
 * Exposes the injected NotificationPermissionManager through a ViewModel.
 */
class NotificationPermissionManagerHolder @Inject constructor(
    val notificationPermissionManager: NotificationPermissionManager
) : ViewModel()
