/*
 * Wraps a comparator with a tiebreak that puts matches with a non-blank lastMsgAt ahead of those
 * without one.
 */
package com.tallera.viewmodel

import com.tallera.data.model.Match

class MatchesViewModelThenByLastMsgNotBlank<T>(
    private val thenByDescending: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        var comparison = thenByDescending.compare(a, b)
        // Swapped operands put true first: if a is blank and b is set, compareValues(true, false)
        // returns 1, so b precedes a.
        if (comparison == 0) comparison = compareValues(!(b as Match).lastMsgAt.isNullOrBlank(), !(a as Match).lastMsgAt.isNullOrBlank())
        return comparison
    }
}
