/*
 * Shows the backup screen layout with its toolbar installed as the action bar and the Up arrow
 * enabled; the activity holds no other logic.
 */
package lorlafen.mateusz.dayssincelasttime

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import lorlafen.mateusz.dayscounter.lite.beta.R

class BackupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
