/*
 * Outcomes a view model posts to the UI: Success or Failure.
 */
package lorlafen.mateusz.dayssincelasttime

sealed class UiEvent {
    object Success : UiEvent()
    object Failure : UiEvent()
}
