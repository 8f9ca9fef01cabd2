/*
 * Shows a dialog listing the sort option names, and a tap posts SortOrderSelected with the tapped
 * index to the QuickSortViewModel taken from the factory. The view model turns that index into a
 * value, so pref_sorting_values must list the value for each name at the same position as
 * pref_sorting_names.
 */
package lorlafen.mateusz.dayssincelasttime.sort

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.mvvm.BaseViewModelFragment
import app.viewmodel.ViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import lorlafen.mateusz.dayscounter.lite.beta.R

class QuickSortDialog : BaseViewModelFragment<SortOrderCommand, SortAction, QuickSortViewModel>() {

    /**
     * Read from resources on every access, so the fragment must be attached.
     */
    val sortingValues: Array<String>
        get() = resources.getStringArray(R.array.pref_sorting_values)

    override fun getViewModel(factory: ViewModelFactory<QuickSortViewModel>): QuickSortViewModel {
        return ViewModelProvider(this, factory).get(QuickSortViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setItems(R.array.pref_sorting_names) { _, which ->
                viewModel.postCommand(SortOrderCommand.SortOrderSelected(which))
            }
            .create()
    }

    /**
     * The dialog reacts to no action.
     */
    override fun handleAction(action: SortAction) {}
}
