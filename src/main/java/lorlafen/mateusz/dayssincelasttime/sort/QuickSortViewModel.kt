/*
 * Maps a tapped list index to its sort value string and hands it to the callback.
 */
package lorlafen.mateusz.dayssincelasttime.sort

import app.mvvm.BaseViewModel

class QuickSortViewModel(private val quickSortValues: Array<String>,
                         private val changeSortOrder: SortOrderCallback)
    : BaseViewModel<SortOrderCommand, SortAction>() {

    override fun handleCommand(command: SortOrderCommand) {
        when(command) {
            is SortOrderCommand.SortOrderSelected -> {
                // Index 2 sends quickSortValues[2]; an index outside the array throws.
                changeSortOrder.onSortValueChanged(quickSortValues[command.sort])
            }
        }
    }
}
