/*
 * Sets up the main screen: the toolbar, a draggable FAB whose taps go into fabClicks, and
 * ItemsListFragment on a first start. A MainActivityViewModel from the injected factory reports
 * backup import results as UiEvents, which appear as snackbars. When the activity is launched with
 * ACTION_VIEW and a URI, the file is opened and sent to the view model as a LoadBackup command.
 * The subscription to the view model's actions lives from onCreate to onDestroy, and
 * checkAppVersion records in shared preferences the last VERSION_NAME seen.
 */
package lorlafen.mateusz.dayssincelasttime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.rxutil.ThrowableLogger
import app.viewmodel.ViewModelFactory
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.views.DragableFabButton
import timber.log.Timber

/**
 * The launcher: hosts the events list and the add/edit screens, the toolbar with its menu and the
 * FAB whose clicks the shown fragment takes. Behind the EULA gate of BaseSettingsActivity.
 */
class MainActivity : BaseSettingsActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory<MainActivityViewModel>

    /**
     * PublishSubject emits only to current subscribers, so a tap while no fragment is subscribed
     * is lost and not replayed later.
     */
    private val fabClicks = PublishSubject.create<Unit>()
    /**
     * Stays null when onCreate returns early, which is why onDestroy disposes it with a null-safe
     * call.
     */
    private var actionsSubscription: Disposable? = null

    /**
     * FAB clicks; the fragment on screen subscribes while it is resumed.
     */
    val clickHandler: Observable<Unit> get() = fabClicks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the superclass has already finished the activity, as AppStartTest shows for a new
        // user, no layout or view model is set up.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<DragableFabButton>(ViewIds.fab).setOnClickListener { fabClicks.onNext(Unit) }

        // After recreation the fragment manager restores the previous fragment; replacing it again
        // would drop that fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.main_fragment_container, ItemsListFragment(), ItemsListFragment.TAG)
                    .commit()
        }

        // ViewModelProvider keeps the same view model across configuration changes, so a recreated
        // activity subscribes to the same actions stream.
        val viewModel = ViewModelProvider(this, viewModelFactory)[MainActivityViewModel::class.java]
        actionsSubscription = viewModel.actions.subscribe({ showImportResult(it) }, ThrowableLogger)
        // A backup file opened with the app is imported like one picked on the backup screen.
        val backupUri = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data
        // The savedInstanceState check keeps a rotation from importing the same file a second
        // time.
        if (savedInstanceState == null && backupUri != null) {
            try {
                // A null descriptor becomes an exception through !!, so both a null and a throwing
                // open reach the catch and show the failure snackbar.
                viewModel.postCommand(BackupCommand.LoadBackup(contentResolver.openFileDescriptor(backupUri, "r")!!))
            } catch (e: Exception) {
                Timber.e(e)
                showImportResult(UiEvent.Failure)
            }
        }
    }

    override fun onDestroy() {
        actionsSubscription?.dispose()
        super.onDestroy()
    }

    private fun showImportResult(event: UiEvent) {
        val root = findViewById<android.view.View>(R.id.main_fragment_container)
        when (event) {
            UiEvent.Success -> Snackbar.make(root, R.string.backup_import_success, Snackbar.LENGTH_SHORT).show()
            // Failures stay on screen longer than successes and get the warning color on the
            // snackbar's own view.
            UiEvent.Failure -> Snackbar.make(root, R.string.backup_import_failed, Snackbar.LENGTH_LONG).apply {
                view.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.warning))
            }.show()
        }
    }

    fun setFabIcon(@DrawableRes res: Int) {
        findViewById<DragableFabButton>(ViewIds.fab).setImageResource(res)
    }

    /**
     * Shows the change log once after the app was updated to a new version.
     */
    fun checkAppVersion() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val shownVersion = preferences.getString(KEY_LAST_VERSION, null)
        // Example: stored null on a first install writes VERSION_NAME and shows nothing; an older
        // stored name writes and shows the change log; an equal name does nothing.
        if (shownVersion != VERSION_NAME) {
            // Saving before the dialog means the change log appears once, even if the user leaves
            // without closing it.
            preferences.edit().putString(KEY_LAST_VERSION, VERSION_NAME).apply()
            if (shownVersion != null) {
                AppUtils.showChangelog(supportFragmentManager)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.main_menu_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            // The toolbar's up arrow acts like back.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        private const val KEY_LAST_VERSION = "KEY_LAST_APP_VERSION"
        private const val VERSION_NAME = "2.2.0-rc.5"

        /**
         * Starts the main screen anew, on top of nothing else.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task first, so back
            // then leaves the app instead of returning to the caller.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
