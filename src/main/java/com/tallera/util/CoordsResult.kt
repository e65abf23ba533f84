package com.tallera.util

// ── Simple result type for location operations ─────────────────────────

data class CoordsResult(val lat: Double, val lng: Double)
