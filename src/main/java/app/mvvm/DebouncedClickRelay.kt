package app.mvvm

import app.rxutil.debounceDefaultUi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Posting clicks debounces them and will reduce them to a single click that issued most recently.
 */
class DebouncedClickRelay {

  /**
   * Only click() feeds this subject, and clicks is its sole output.
   */
  private val onClickSubject = PublishSubject.create<Unit>()

  /**
   * Debounced clicks, passed on on the main thread.
   */
  val clicks: Observable<Unit> = onClickSubject
      .debounceDefaultUi()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

  /**
   * Adds a click to the stream which will be emitted when [clicks] is subscribed to and the debounce time is reached.
   */
  fun click() {
    onClickSubject.onNext(Unit)
  }
}
