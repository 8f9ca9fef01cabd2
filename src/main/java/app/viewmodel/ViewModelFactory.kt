package app.viewmodel

import androidx.lifecycle.w
import androidx.lifecycle.y

// Always hands out the given instance, whatever class is requested.
class ViewModelFactory<T> constructor(
  private val viewModel: T
) : y.b where T : androidx.lifecycle.w {

  @Suppress("UNCHECKED_CAST")
  override fun <T : w> a(modelClass: Class<T>): T {
    // Cast is unchecked, so a mismatched modelClass fails later, where the result is used.
    return viewModel as T
  }
}
