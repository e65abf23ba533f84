/*
 * Holds a premium plan name, an optional end date and an active flag.
 */
package com.tallera.data.model

data class PremiumStatus(val plan: String, val until: String?, val active: Boolean)
