/*
 * Dialog fragment base wiring a view model, built lazily from the injected factory, to
 * handleAction while started. onStart subscribes to its actions, logging each under
 * actionStreamName; onStop clears that subscription, so actions posted while stopped are missed.
 */
package app.mvvm

import app.rxutil.ThrowableLogger
import app.rxutil.logElements
import app.viewmodel.ViewModelFactory
import dagger.android.support.DaggerDialogFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

abstract class BaseViewModelFragment<Command, Action, ViewModel : BaseViewModel<Command, Action>> : DaggerDialogFragment() {

  @Inject
  lateinit var factory: ViewModelFactory<ViewModel>

  private val disposables = CompositeDisposable()

  val viewModel: ViewModel by lazy { getViewModel(factory) }

  protected open val actionStreamName: String get() = javaClass.simpleName

  protected abstract fun getViewModel(factory: ViewModelFactory<ViewModel>): ViewModel

  override fun onStart() {
    super.onStart()
    disposables.add(viewModel.actions
        .logElements(actionStreamName)
        .subscribe({ handleAction(it) }, ThrowableLogger)
    )
    // Called after subscribing, so actions the view model posts from onActive reach handleAction.
    viewModel.onActive()
  }

  override fun onStop() {
    disposables.clear()
    super.onStop()
  }

  protected abstract fun handleAction(action: Action)

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
