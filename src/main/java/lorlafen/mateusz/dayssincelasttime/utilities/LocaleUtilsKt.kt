/*
 * Picks the locale for app text: Polish when the device's first locale has a Polish country,
 * otherwise English. It falls back to English when the country has no three-letter code.
 */
@file:JvmName("LocaleUtils")

package lorlafen.mateusz.dayssincelasttime.utilities

import android.content.res.Configuration
import android.os.Build
import java.util.Locale
import java.util.MissingResourceException
import timber.log.Timber

public fun Configuration.getAppLocale(): Locale {
  // API 24 and above read the first entry of the locale list. Older versions read the single
  // locale field.
  val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
    getLocales().get(0)
  } else {
    locale
  }

  try {
    // The country, not the language, decides the result. For example, pl_PL is kept, while en_US
    // and plain "pl" with no country both give English.
    return if (locale.getISO3Country().equals("POL", ignoreCase = true)) {
      locale
    } else {
      Locale.ENGLISH
    }
  } catch (e: MissingResourceException) {
    Timber.e(e)
    return Locale.ENGLISH
  }

}
