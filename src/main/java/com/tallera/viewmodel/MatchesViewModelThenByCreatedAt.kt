/*
 * Comparator that defers to another comparator and breaks its ties by Match.createdAt, newest
 * first.
 */
package com.tallera.viewmodel

import com.tallera.data.model.Match

class MatchesViewModelThenByCreatedAt<T>(
    private val thenByDescending: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val comparison = thenByDescending.compare(a, b)
        // Passing b before a gives descending order, and any element that is not a Match makes the
        // cast throw.
        return if (comparison != 0) comparison else compareValues((b as Match).createdAt, (a as Match).createdAt)
    }
}
