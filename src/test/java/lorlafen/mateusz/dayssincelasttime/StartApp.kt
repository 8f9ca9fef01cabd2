package lorlafen.mateusz.dayssincelasttime

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as Android would, in Robolectric: App is created, the launcher activity the
 * manifest names is started, and the screen is printed (its visible views and texts) and saved as
 * target/screen-N.png. -Dclick=id1,id2 taps views by id name one after another, printing each
 * screen. Run only on demand (see README); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        var activity = start(Intent(launcher).setClassName(component.packageName, component.name))
        show(activity, 0)
        System.getProperty("click").orEmpty().split(',').filter { it.isNotBlank() }.forEachIndexed { i, name ->
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            activity.window.decorView.findViewById<View>(id)!!.performClick()
            settle()
            activity = shadowOf(activity).nextStartedActivity?.let { start(it) } ?: activity
            show(activity, i + 1)
        }
    }

    /** Starts the activity, and the one it hands over to when it finishes at once (the EULA gate). */
    private fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        val next = if (activity.isFinishing) shadowOf(activity).nextStartedActivity else null
        return if (next != null) start(next) else activity
    }

    private fun settle() {
        repeat(5) {
            Thread.sleep(200)
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        }
    }

    private fun show(activity: Activity, index: Int) {
        println("=== Screen $index: ${activity.javaClass.simpleName}, title \"${activity.title}\"")
        print(activity.window.decorView, 0)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$index.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== Screenshot: ${file.absolutePath}")
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" }.orEmpty()
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
        }
    }
}
