package app.mvvm

import app.rxutil.debounceDefaultUi
import h.a.a.a.b.b
import h.a.a.b.c_2
import h.a.a.i.a

/**
 * Posting clicks debounces them and will reduce them to a single click that issued most recently.
 */
class DebouncedClickRelay {

  /**
   * Only click() feeds this subject, and clicks is its sole output.
   */
  private val onClickSubject = a.y<Unit>()

  /**
   * Debounced clicks, passed on on the main thread.
   */
  val clicks: c_2<Unit> = onClickSubject
      .debounceDefaultUi()
      .v(h.a.a.h.a.b())
      .n(b.b())

  /**
   * Adds a click to the stream which will be emitted when [clicks] is subscribed to and the debounce time is reached.
   */
  fun click() {
    onClickSubject.a(Unit)
  }
}
