/*
 * Sets up the process: it exposes a static application context and a lazily built event bus,
 * builds the dependency graph, injects itself, plants the logging tree and logs device details. A
 * static flag limits the rest to one run per process: Joda time init, an analytics open event,
 * image clearing on the IO dispatcher, applying the saved night mode and rescheduling
 * notifications.
 */
package lorlafen.mateusz.dayssincelasttime

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import javax.inject.Inject
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.di.AppComponentImpl
import lorlafen.mateusz.dayssincelasttime.notifications.NotificationScheduler
import lorlafen.mateusz.dayssincelasttime.utilities.ImageLoaderFacade
import lorlafen.mateusz.dayssincelasttime.utilities.SinceItemsRepository
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.danlew.android.joda.JodaTimeAndroid
import timber.log.Timber

class App : Application(), HasAndroidInjector {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
            private set

        private var initialized = false

        /**
         * Created on first access; ThreadEnforcer.ANY lets events be posted and handled from any
         * thread, not only the main one.
         */
        val bus: Bus by lazy { Bus(ThreadEnforcer.ANY) }

        private fun markInitialized() {
            initialized = true
        }
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var sinceItemsRepository: SinceItemsRepository

    @Inject
    lateinit var imageLoaderFacade: ImageLoaderFacade

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        // The lateinit fields are filled only by inject below, so reading any of them before that
        // throws UninitializedPropertyAccessException.
        val appComponent = AppComponentImpl.builder().create(this)
        appComponent.inject(this)

        val appLogger = (appComponent as AppComponentImpl).getAppLogger()
        Timber.plant(appLogger.createTree())
        Timber.i("App started, versionName=%s, build=%s, android os version=%s, device=%s | %s",
                "2.2.0-rc.5", "release", Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL)

        // The flag sits in the companion object and lives as long as the process, so the block
        // below runs at most once even if onCreate is entered again.
        if (initialized) {
            return
        }
        JodaTimeAndroid.init(this)
        markInitialized()

        AnalyticsHelper.reportAppOpened()

        // Image clearing is launched on the IO dispatcher so its disk work stays off the main
        // thread during startup.
        GlobalScope.launch(Dispatchers.IO) {
            imageLoaderFacade.clearAll(this@App)
        }
        // When no mode has been saved, the string "0" is passed to applyNightMode.
        val savedMode = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.key_ui_mode), "0")
        AppUtils.applyNightMode(savedMode)
        NotificationScheduler.reschedule(this)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
