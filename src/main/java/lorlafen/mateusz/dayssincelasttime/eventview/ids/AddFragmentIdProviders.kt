/*
 * Wraps an AddFragment in a provider that reads its current selectedItemId on each call.
 */
@file:JvmName("AddFragmentIdProviders")

package lorlafen.mateusz.dayssincelasttime.eventview.ids

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment

fun addFragmentIdProvider(addFragment: AddFragment): () -> Int {
    return {
        addFragment.selectedItemId
    }
}
