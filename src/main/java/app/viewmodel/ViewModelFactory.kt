package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// Always hands out the given instance, whatever class is requested.
class ViewModelFactory<T> constructor(
  private val viewModel: T
) : ViewModelProvider.Factory where T : ViewModel {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Cast is unchecked, so a mismatched modelClass fails later, where the result is used.
    return viewModel as T
  }
}
