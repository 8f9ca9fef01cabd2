/*
 * Supplies a Timber tree whose log override discards every call it receives.
 */
package app.logging

import timber.log.Timber

class LoggerFactory {

  fun createTree(): Timber.Tree {
    return NoOpLogTree()
  }

  // Swallows every log call.
  class NoOpLogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
  }
}
