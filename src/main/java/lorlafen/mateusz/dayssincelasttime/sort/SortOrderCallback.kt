/*
 * QuickSortViewModel calls onSortValueChanged with the chosen sort value string.
 */
package lorlafen.mateusz.dayssincelasttime.sort

interface SortOrderCallback {
    fun onSortValueChanged(value: String)
}
