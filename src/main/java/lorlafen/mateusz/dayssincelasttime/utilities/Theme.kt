/*
 * Widget themes, each with the integer that AppPreferences stores per widget.
 */
package lorlafen.mateusz.dayssincelasttime.utilities

public enum class Theme(public val value: Int) {
  LIGHT(0),
  DARK(1);
}
