/*
 * One-off effects for the event screen's background image: showing, hiding or removing it, or
 * starting an image pick or a photo capture.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

import java.io.File

sealed class ViewEffect {

    /** Shows [imageFile] as a background */
    data class ShowBackground(val imageFile: File?) : ViewEffect()

    object HideBackground : ViewEffect()

    object RemoveBackground : ViewEffect()
    object PickImage : ViewEffect()
    object TakePhoto : ViewEffect()
}
