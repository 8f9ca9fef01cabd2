/*
 * Safe-cast helpers on Activity. Each one returns null, rather than throwing, when the activity is
 * not the expected subclass.
 */
package lorlafen.mateusz.dayssincelasttime.utilities

import android.app.Activity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import lorlafen.mateusz.dayssincelasttime.MainActivity

public fun Activity.asMainActivity(): MainActivity? = this as? MainActivity

public fun Activity.provideSupportActionBar(): ActionBar? =
  (this as? AppCompatActivity)?.supportActionBar
