package app.mvvm

import app.rxutil.ThrowableLogger
import app.rxutil.logElements
import app.viewmodel.ViewModelFactory
import dagger.android.e.f_2
import h.a.a.c.a
import javax.inject.Inject

abstract class BaseViewModelSupportFragment<Command, Action, ViewModel : BaseViewModel<Command, Action>> : f_2() {

  @Inject
  lateinit var factory: ViewModelFactory<ViewModel>

  private val disposables = a()

  val viewModel: ViewModel by lazy { getViewModel(factory) }

  protected open val actionStreamName: String get() = javaClass.simpleName


  protected abstract fun getViewModel(factory: ViewModelFactory<ViewModel>): ViewModel

  override fun onStart() {
    super.onStart()
    disposables.c(viewModel.actions
        .logElements(actionStreamName)
        .s({ handleAction(it) }, ThrowableLogger)
    )
    viewModel.onActive()
  }

  override fun onStop() {
    disposables.e()
    super.onStop()
  }

  protected abstract fun handleAction(action: Action)

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
