/*
 * Commands posted to the view model for an event's background image; only SaveImage requires an
 * event id.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

/** Represents image action commands */
sealed class ImageAction {

    data class EditImage(val path: String?, val eventId: Int?) : ImageAction()
    data class RemoveImage(val eventId: Int?) : ImageAction()
    /**
     * EditFragment posts this with the id of the first loaded item.
     */
    data class SaveImage(val eventId: Int) : ImageAction()
}
