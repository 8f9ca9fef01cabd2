/*
 * Assembles the main list screen's tutorial in a fixed order. It has an opening card, then the
 * floating button, the first list row, the sort and settings menu entries, and a closing card.
 * Each step goes in its own array slot. Lookups that find nothing leave their slot null, and
 * filterNotNull drops those slots, so that step is skipped while the others keep their order.
 */
package lorlafen.mateusz.dayssincelasttime.tutorial

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.pulse.RectPulse
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.ViewIds
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase.TutorialStep
import lorlafen.mateusz.dayssincelasttime.views.DragableFabButton

class ItemsListTutorialSteps(
        private val itemsListFragment: ItemsListFragment
) {
    fun createSteps(): List<TutorialStep> {
        return arrayOfNulls<TutorialStep>(6).apply {
            this[0] = TutorialStep.Empty(R.layout.tutorial_start)
        } .apply {
            val addFab = itemsListFragment.requireActivity().findViewById<DragableFabButton>(ViewIds.fab)
            this[1] = TutorialStep.TutorialView(addFab, R.layout.tutorial_add)
        }.apply {
            val listView: RecyclerView? = itemsListFragment.view?.findViewById(ViewIds.itemsList)
            // findViewByPosition returns null when row 0 is not laid out, such as with an empty
            // list, a missing layout manager or a missing list view. Slot 2 then stays null and
            // the row step is skipped.
            val viewAtPosition = listView?.layoutManager?.findViewByPosition(0)
            this[2] = viewAtPosition?.let {
                // A rectangular pulse sized to the row's height and width replaces the default
                // circle pulse, so the highlight covers the whole row.
                val pulseType = RectPulse(it.height.toFloat(), it.width.toFloat(), 3f)
                TutorialStep.TutorialView(viewAtPosition, R.layout.tutorial_item, pulseType)
            }
        }.apply {
            // The menu entries are found only if the options menu is already inflated, and a null
            // lookup leaves this slot empty.
            this[3] = itemsListFragment.requireActivity().findViewById<View>(R.id.main_menu_sort)?.let {
                TutorialStep.TutorialView(it, R.layout.tutorial_sort)
            }
        }.apply {
            this[4] = itemsListFragment.requireActivity().findViewById<View>(R.id.main_menu_settings)?.let {
                TutorialStep.TutorialView(it, R.layout.tutorial_settings)
            }
        }.apply {
            this[5] = TutorialStep.Empty(R.layout.tutorial_end)
        }.filterNotNull()
    }
}
