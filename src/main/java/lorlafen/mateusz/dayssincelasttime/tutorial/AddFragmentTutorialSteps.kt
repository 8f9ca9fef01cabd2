/*
 * Builds the ordered tutorial steps for the add screen. Two steps point at the activity's floating
 * button, one about saving and one about moving it. A third points at the image-change button in
 * the fragment's view. LaunchTutorialUseCase shows them in that order.
 */
package lorlafen.mateusz.dayssincelasttime.tutorial

import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.ViewIds
import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase.TutorialStep
import lorlafen.mateusz.dayssincelasttime.views.DragableFabButton

class AddFragmentTutorialSteps(
        private val fragment: AddFragment
) {
    fun createSteps(): List<LaunchTutorialUseCase.TutorialStep> {
        // Each step fills a fixed array slot by index, and filterNotNull keeps the list in slot
        // order.
        return arrayOfNulls<LaunchTutorialUseCase.TutorialStep>(3).apply {
            val saveFab = fragment.requireActivity().findViewById<DragableFabButton>(ViewIds.fab)
            this[0] = LaunchTutorialUseCase.TutorialStep.TutorialView(saveFab, R.layout.tutorial_save_changes)
        } .apply {
            val saveFab = fragment.requireActivity().findViewById<DragableFabButton>(ViewIds.fab)
            this[1] = LaunchTutorialUseCase.TutorialStep.TutorialView(saveFab, R.layout.tutorial_save_move)
        } .apply {
            // view!! throws if the fragment has no view yet or its view is destroyed, so call this
            // only while the view exists.
            val imageButton = fragment.view!!.findViewById<FloatingActionButton>(ViewIds.addDialogChangeImage)
            this[2] = TutorialStep.TutorialView(imageButton, R.layout.tutorial_add_image)
        }.filterNotNull()
    }
}
