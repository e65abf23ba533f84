/*
 * Hilt-managed ViewModel that holds the injected LocationManager and exposes it publicly to
 * callers.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import com.tallera.util.LocationManager
import javax.inject.Inject

@HiltViewModel
class LocationHolder @Inject constructor(
    val locationManager: LocationManager
) : ViewModel()
