/*
 * Adds a newest-first tiebreak on each match's lastMsgAt, using createdAt when lastMsgAt is null.
 */
package com.tallera.viewmodel

import com.tallera.data.model.Match

class MatchesViewModelThenByLastMsgOrCreatedAt<T>(
    private val thenByDescending: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        var comparison = thenByDescending.compare(a, b)
        // The elvis fallback applies only on null, so a blank lastMsgAt is compared as it is
        // rather than replaced by createdAt.
        if (comparison == 0) comparison = compareValues((b as Match).lastMsgAt ?: b.createdAt, (a as Match).lastMsgAt ?: a.createdAt)
        return comparison
    }
}
