/*
 * Returns the dialog's sorting values, so the dialog must be attached when this is called.
 */
package lorlafen.mateusz.dayssincelasttime.sort

fun quickSortValues(quickSortDialog: QuickSortDialog): Array<String> = quickSortDialog.sortingValues
