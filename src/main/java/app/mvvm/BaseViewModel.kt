package app.mvvm

import androidx.lifecycle.w
import app.rxutil.ThrowableLogger
import h.a.a.a.b.b
import h.a.a.b.c_2
import h.a.a.i.a

abstract class BaseViewModel<Command, Action> : w(), CommandHandler<Command, Action> {

  private val commandsSubject = a.y<Command>()
  /**
   * Commands reach handleCommand only through this subscription; errors go to ThrowableLogger.
   */
  private val commandSubscription = commandsSubject
      .n(b.b())
      .s({ handleCommand(it) }, ThrowableLogger)

  private val actionsSubject = a.y<Action>()
  val actions: c_2<Action> = actionsSubject.n(b.b())

  // Runs when the view model is cleared; stops handling commands.
  override fun e() {
    commandSubscription.h()
    super.e()
  }

  /**
   * Hosting fragments call this on every onStart, after subscribing to actions.
   */
  open fun onActive() {
  }

  open fun postAction(action: Action) {
    actionsSubject.a(action)
  }

  open fun postCommand(command: Command) {
    commandsSubject.a(command)
  }
}
