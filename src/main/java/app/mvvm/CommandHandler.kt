/*
 * Declares handleCommand, which BaseViewModel calls for each posted command.
 */
package app.mvvm

interface CommandHandler<in Command, out Action> {

  fun handleCommand(command: Command)
}
