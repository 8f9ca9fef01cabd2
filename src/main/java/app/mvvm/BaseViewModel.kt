/*
 * Takes commands via postCommand and handles each on the main thread through handleCommand,
 * logging any throw so later commands still run; actions from postAction reach subscribers of
 * actions on the main thread. onCleared stops command handling.
 */
package app.mvvm

import androidx.lifecycle.ViewModel
import app.rxutil.ThrowableLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class BaseViewModel<Command, Action> : ViewModel(), CommandHandler<Command, Action> {

  private val commandsSubject = PublishSubject.create<Command>()
  private val commandSubscription = commandsSubject
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ runCatching { handleCommand(it) }.onFailure(ThrowableLogger::accept) }, ThrowableLogger)

  private val actionsSubject = PublishSubject.create<Action>()
  /**
   * A PublishSubject keeps no backlog, so actions posted while nothing subscribes are lost.
   */
  val actions: Observable<Action> = actionsSubject.observeOn(AndroidSchedulers.mainThread())

  // Runs when the view model is cleared; stops handling commands.
  override fun onCleared() {
    commandSubscription.dispose()
    super.onCleared()
  }

  open fun onActive() {
  }

  open fun postAction(action: Action) {
    actionsSubject.onNext(action)
  }

  open fun postCommand(command: Command) {
    commandsSubject.onNext(command)
  }
}
