/*
 * Displays the EULA in a WebView and records acceptance. Opened from settings, it only shows the
 * text, with the accept button hidden and Up navigation enabled. On first run, accepting stores
 * the flag, starts MainActivity in a fresh task and closes this screen.
 */
package lorlafen.mateusz.dayssincelasttime

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import butterknife.OnClick
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences

class EulaActivity : AppCompatActivity() {
    /**
     * Read from the launching intent on each access; a missing extra means first-run mode.
     */
    private val isLaunchedFromSettings: Boolean
        get() = intent.getBooleanExtra(KEY_LAUNCHED_FROM_SETTINGS, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eula)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Binds the @OnClick handler below, so it must come after setContentView.
        ButterKnife.bind(this)
        val eulaPath = getString(R.string.eula_path)
        val eulaWebview = findViewById<WebView>(R.id.eulaWebview)
        eulaWebview.loadUrl(eulaPath)
        if (isLaunchedFromSettings) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            val eulaAcceptButton = findViewById<Button>(R.id.eulaAccept)
            eulaAcceptButton.visibility = View.GONE
        }
    }

    @OnClick(R.id.eulaAccept)
    fun onEulaAccepted() {
        AppPreferences(this).setEulaAccepted(true)
        if (!isLaunchedFromSettings) {
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back from MainActivity
            // can't return to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        finish()
    }
}
