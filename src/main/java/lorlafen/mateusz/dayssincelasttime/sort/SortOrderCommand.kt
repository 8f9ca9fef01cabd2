/*
 * Commands from the sort dialog, where SortOrderSelected carries the index of the tapped item.
 */
package lorlafen.mateusz.dayssincelasttime.sort

sealed class SortOrderCommand {
    data class SortOrderSelected(val sort: Int) : SortOrderCommand()
}
