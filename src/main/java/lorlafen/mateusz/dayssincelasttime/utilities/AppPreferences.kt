/*
 * Wraps one private SharedPreferences file for app settings: EULA acceptance, first-run tutorial
 * flags for the main and edit screens, and a theme per widget. Each setter writes through apply(),
 * so the save finishes in the background while later reads in the process already see the new
 * value. Each getter supplies a default for keys that were never written.
 */
package lorlafen.mateusz.dayssincelasttime.utilities

import android.content.Context
import android.content.SharedPreferences

public class AppPreferences(context: Context) {
  /**
   * The file name must stay the same or all stored settings are lost.
   */
  private final val preferences: SharedPreferences = context.getSharedPreferences("dslt_prefs", Context.MODE_PRIVATE)

  /**
   * The key is built from the widget id, so each widget has its own entry. For example, id 5 gives
   * "widget_theme_prefix_5".
   */
  private final fun getWidgetThemeKey(widgetId: Int): String {
    return "widget_theme_prefix_$widgetId"
  }

  public fun getWidgetTheme(widgetId: Int): Int {
    // A widget with no stored theme reads as Theme.LIGHT.value, which is 0.
    return this.preferences.getInt(this.getWidgetThemeKey(widgetId), Theme.LIGHT.value)
  }

  public fun isEulaAccepted(): Boolean {
    return this.preferences.getBoolean("eula_accepted", false)
  }

  public fun isFirstTimeTutorialEdit(): Boolean {
    // Both tutorial flags read true until a setter stores false, so a fresh install shows each
    // tutorial once.
    return this.preferences.getBoolean("first_time_tutorial_edit", true)
  }

  public fun isFirstTimeTutorialMain(): Boolean {
    return this.preferences.getBoolean("first_time_tutorial_main", true)
  }

  public fun setEulaAccepted(accepted: Boolean) {
    this.preferences.edit().putBoolean("eula_accepted", accepted).apply()
  }

  public fun setFirstTimeTutorialEdit(firstTime: Boolean) {
    this.preferences.edit().putBoolean("first_time_tutorial_edit", firstTime).apply()
  }

  public fun setFirstTimeTutorialMain(firstTime: Boolean) {
    this.preferences.edit().putBoolean("first_time_tutorial_main", firstTime).apply()
  }

  public fun setWidgetTheme(widgetId: Int, theme: Int) {
    this.preferences.edit().putInt(this.getWidgetThemeKey(widgetId), theme).apply()
  }
}
