/*
 * Builds a provider that reads the EditFragment's selectedItemId on each call, and returns the
 * same EditFragment typed as its supertype AddFragment.
 */
@file:JvmName("EditFragmentIdProviders")

package lorlafen.mateusz.dayssincelasttime.eventview.ids

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment
import lorlafen.mateusz.dayssincelasttime.eventview.EditFragment

fun editFragmentIdProvider(editFragment: EditFragment): () -> Int {
    return {
        editFragment.selectedItemId
    }
}

fun toAddFragment(editFragment: EditFragment): AddFragment {
    return editFragment
}
