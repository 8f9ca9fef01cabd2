/*
 * Keeps one event's image in step with the view. It loads the stored image, tracks the chosen file
 * path, and saves or deletes the stored image, reporting each change to the view as posted
 * ViewEffects. imagePath is the shared state: loading and EditImage set it, RemoveImage clears it,
 * and SaveImage reads it to choose between saving that file's bytes and deleting the stored image.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

import androidx.lifecycle.viewModelScope
import app.mvvm.BaseViewModel
import java.io.File
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class EventViewModel(
        private val imageRepositoryApi: ImageRepositoryApi,
        private val getEventId: () -> Int)
    : BaseViewModel<ImageAction, ViewEffect>() {

    private var imagePath: String? = null

    override fun onCleared() {
        imagePath = null
        super.onCleared()
    }

    override fun onActive() {
        super.onActive()
        viewModelScope.launch(Dispatchers.Main) {
            // The event id is read through getEventId when loading starts, not at construction; a
            // null result (no stored image) leaves the view unchanged.
            val image = imageRepositoryApi.loadImageForEventId(getEventId.invoke())
            image?.let {
                setImageFile(image)
            }
        }
    }

    override fun handleCommand(command: ImageAction) {
        when (command) {
            is ImageAction.EditImage -> {
                viewModelScope.launch(Dispatchers.Main) {
                    // A null path clears imagePath and shows nothing; a non-null path is
                    // overwritten with its absolute form in setImageFile.
                    setImagePath(command.path)
                    command.path?.let { pathIn ->
                        setImageFile(File(pathIn))
                    }
                }
            }
            is ImageAction.SaveImage -> {
                viewModelScope.launch(Dispatchers.Main) {
                    postAction(ViewEffect.RemoveBackground)
                    imagePath?.let {
                        saveImage(it, command.eventId)
                    } ?: run {
                        imageRepositoryApi.deleteImageForEventId(command.eventId)
                    }
                    postAction(ViewEffect.HideBackground)
                }
            }
            is ImageAction.RemoveImage -> {
                viewModelScope.launch(Dispatchers.Main) {
                    imagePath = null
                    showEmpty()
                }
            }
        }
    }

    internal suspend fun saveImage(imagePathIn: String?, eventId: Int) {
        val file = File(imagePathIn ?: "")
        // A missing or inaccessible file logs an error and returns before the repository or
        // analytics are touched.
        if (!file.exists()) {
            Timber.e("Couldn't save image, file doesn't exist or couldn't be accessed for path: $imagePathIn")
            return
        }
        val imageBytes = file.readBytes()
        imageRepositoryApi.saveImageForEventId(eventId, imageBytes)
        AnalyticsHelper.reportEvent(AnalyticsEvent.ADD_IMAGE)
    }

    private fun showEmpty() {
        postAction(ViewEffect.ShowBackground(
                null
        ))
        postAction(ViewEffect.TakePhoto)
    }

    private fun setImagePath(pathIn: String?) {
        this.imagePath = pathIn
    }

    private fun setImageFile(fileIn: File) {
        this.imagePath = fileIn.absolutePath
        postAction(ViewEffect.ShowBackground(
                fileIn
        ))
        postAction(ViewEffect.PickImage)
    }
}
