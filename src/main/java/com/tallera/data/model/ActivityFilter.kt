/*
 * Choices for narrowing an activity list: all entries, or one of four kinds.
 */
package com.tallera.data.model

enum class ActivityFilter { ALL, LIKES, COMMENTS, VISITS, MATCHES }
