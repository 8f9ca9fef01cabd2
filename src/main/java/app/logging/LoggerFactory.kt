package app.logging

import m.a.a.b

class LoggerFactory {

  /**
   * Every call returns a new tree that discards every message.
   */
  fun createTree(): b {
    return NoOpLogTree()
  }

  // Swallows every log call.
  class NoOpLogTree : b() {
    override fun k(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
  }
}
