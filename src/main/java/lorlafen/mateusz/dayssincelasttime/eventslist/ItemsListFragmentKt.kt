/*
 * Exposes the fragment's view model delete callback and sort listener as top-level functions.
 */
@file:JvmName("ItemsListFragmentKt")

package lorlafen.mateusz.dayssincelasttime.eventslist

import lorlafen.mateusz.dayssincelasttime.sort.SortOrderCallback

/**
 * The cast throws if the fragment's view model is not an ItemsListViewModel.
 */
fun onDeleteAction(fragment: ItemsListFragment): () -> Unit =
  (fragment.viewModel as ItemsListViewModel).actionOnDelete

fun sortListener(fragment: ItemsListFragment): SortOrderCallback =
  fragment.viewModel.sortListener
