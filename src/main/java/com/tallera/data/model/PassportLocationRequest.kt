/*
 * Holds a latitude and a longitude, as two doubles, for a request body.
 */
package com.tallera.data.model

data class PassportLocationRequest(val latitude: Double, val longitude: Double)
