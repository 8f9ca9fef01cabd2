/*
 * Posts three commands to a BaseViewModel that records each one and fails on one of them, waits
 * with Fixtures.settle, and expects all three recorded in the order they were posted.
 */
package app.mvvm

import lorlafen.mateusz.dayssincelasttime.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    /** A command whose handling fails is logged, and the commands after it are still handled. */
    @Test
    fun failedCommandDoesNotStopLaterOnes() {
        val handled = mutableListOf<String>()
        val viewModel = object : BaseViewModel<String, Unit>() {
            override fun handleCommand(command: String) {
                handled.add(command)
                // The command is recorded before the check runs, so the failing one appears in the
                // list as well.
                check(command != "broken")
            }
        }

        listOf("first", "broken", "last").forEach { viewModel.postCommand(it) }
        Fixtures.settle()

        assertEquals(listOf("first", "broken", "last"), handled)
    }
}
