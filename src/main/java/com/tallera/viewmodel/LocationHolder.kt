package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import com.tallera.util.LocationManager
import javax.inject.Inject

/**
 * Exposes the injected LocationManager through a ViewModel.
 */
class LocationHolder @Inject constructor(
    val locationManager: LocationManager
) : ViewModel()
