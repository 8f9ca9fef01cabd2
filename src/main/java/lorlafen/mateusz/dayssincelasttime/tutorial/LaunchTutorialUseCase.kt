/*
 * Shows a step-by-step tutorial overlay with the Spotlight library. launchTutorial waits briefly,
 * adds one sample event if the database is empty, then calls startSpotlight. startSpotlight turns
 * each TutorialStep into a Spotlight target with its own overlay layout. The spotlight field is
 * shared by every overlay and close-icon listener, which move to the next target or finish the
 * tour. When the tour ends, analytics are reported and the caller's onEnded runs.
 */
package lorlafen.mateusz.dayssincelasttime.tutorial

import android.animation.TimeInterpolator
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.pulse.CirclePulse
import app.ui.pulse.PulseStyle
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RippleEffect
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.ViewIds
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.Duration
import org.joda.time.Instant

class LaunchTutorialUseCase(
        private val sinceItemsDatabaseOperations: EventDao
) {
    /**
     * lateinit because the listeners built in startSpotlight refer to this field before build()
     * returns the instance. It is assigned before start(), so those listeners do not find it
     * uninitialized.
     */
    private lateinit var spotlight: Spotlight

    /**
     * There are three kinds of step: a highlight at a screen point, a highlight around a view, or
     * an overlay with no highlight.
     */
    sealed class TutorialStep {
        data class TutorialPoint(
                val viewX: Float,
                val viewY: Float,
                val overlayLayout: Int
        ) : TutorialStep()

        /**
         * shapeType defaults to CirclePulse(80f), and callers pass a RectPulse for wide targets
         * such as list rows.
         */
        data class TutorialView(
                val view: View,
                val overlayLayout: Int,
                val shapeType: PulseStyle = CirclePulse(80f)
        ) : TutorialStep()

        data class Empty(
                val overlayLayout: Int
        ): TutorialStep()
    }

    /**
     * Runs the query and the insert on the IO dispatcher. It adds one event only when no events
     * exist, dated one day after now and titled from tutorial_first_item, which gives the list a
     * row that the row step can point at.
     */
    internal suspend fun addFirstItem(activity: Activity) {
        withContext(Dispatchers.IO) {
            if(sinceItemsDatabaseOperations.getAllSuspend().isEmpty()) {
                val tomorrow = Instant.now()
                        .plus(Duration.standardDays(1))
                        .toDate()
                sinceItemsDatabaseOperations.addItem(
                        Event(tomorrow, activity.getString(R.string.tutorial_first_item)))
            }
        }
    }

    fun launchTutorial(activity: Activity, createTutorialViews: () -> List<TutorialStep>, onEnded: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // Short pause before the tutorial is shown
            delay(300)

            // Seeding must finish before startSpotlight, because createTutorialViews runs inside
            // it and may look up the first list row.
            addFirstItem(activity)
            startSpotlight(activity, createTutorialViews, onEnded)
        }
    }

    internal suspend fun startSpotlight(activity: Activity, createTutorialViews: () -> List<TutorialStep>, onEnded: () -> Unit) {
        withContext(Dispatchers.Main) {
            val spotlightBuilder = Spotlight.Builder(activity)
            // createTutorialViews runs only here, after the delay and the seeding, so views are
            // looked up on the current layout.
            val targets = createTutorialViews()
                    .map { tutorialStep ->

                        val frameLayout = activity.layoutInflater.inflate(R.layout.tutorial_frame, FrameLayout(activity)) as FrameLayout
                        // Every target gets a close icon that ends the whole tour through finish()
                        // instead of moving to the next target.
                        frameLayout.findViewById<ImageView>(ViewIds.spotlightClose)?.setOnClickListener {
                            spotlight.finish()
                        }

                        when (tutorialStep) {
                            is TutorialStep.TutorialPoint -> {
                                Target.Builder().run {
                                    // Anchors at the given coordinates and always uses
                                    // CirclePulse(80f), since TutorialPoint carries no shape.
                                    setAnchor(tutorialStep.viewX, tutorialStep.viewY)
                                    setShape(CirclePulse(80f))
                                    setEffect(RippleEffect(80f, 150f, Color.argb(30, 124, 255, 90)))

                                    // inflate with a root attaches the step layout to frameLayout
                                    // and returns that frame. The overlay therefore holds both the
                                    // close icon and the step content, and a tap anywhere on it
                                    // advances to the next target.
                                    setOverlay(activity.layoutInflater.inflate(tutorialStep.overlayLayout, frameLayout).apply {
                                        setOnClickListener {
                                            spotlight.next()
                                        }
                                    })
                                    build()
                                }
                            }
                            is TutorialStep.TutorialView -> {
                                Target.Builder().run {
                                    setAnchor(tutorialStep.view)
                                    // Uses the step's own shape, which is the default circle or a
                                    // RectPulse passed by the caller.
                                    setShape(tutorialStep.shapeType)
                                    setEffect(RippleEffect(80f, 150f, Color.argb(30, 124, 255, 90)))

                                    setOverlay(activity.layoutInflater.inflate(tutorialStep.overlayLayout, frameLayout).apply {
                                        setOnClickListener {
                                            spotlight.next()
                                        }
                                    })
                                    build()
                                }
                            }
                            is TutorialStep.Empty -> {
                                Target.Builder().run {
                                    // No anchor or effect is set, and NoOpShape draws nothing, so
                                    // only the overlay layout is shown.
                                    setShape(NoOpShape())

                                    setOverlay(activity.layoutInflater.inflate(tutorialStep.overlayLayout, frameLayout).apply {
                                        setOnClickListener {
                                            spotlight.next()
                                        }
                                    })
                                    build()
                                }
                            }
                        }
                    }

            spotlightBuilder.run {
                setTargets(targets)
                setBackgroundColorRes(R.color.spotlight_background)
                setDuration(300L)
                setAnimation(DecelerateInterpolator(2f))
                // The container is the activity's content root, so the overlay is laid over the
                // screen content.
                setContainer(activity.findViewById(android.R.id.content))
                setOnSpotlightListener(object : OnSpotlightListener {
                    override fun onEnded() {
                        // Reports the close event, then hands control back to the caller's
                        // onEnded.
                        AnalyticsHelper.reportEvent(AnalyticsEvent.TUTORIAL_CLOSE)
                        onEnded()
                    }

                    override fun onStarted() {
                        AnalyticsHelper.reportEvent(AnalyticsEvent.TUTORIAL_OPEN)
                    }
                })
                // spotlight is set here, before start() runs and before any listener can fire.
                spotlight = build()
            }
            spotlight.start()
        }
    }

    /**
     * Shape for Empty steps: draw does nothing and duration is zero, so no highlight is drawn or
     * animated.
     */
    private class NoOpShape: PulseStyle {
        override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {

        }

        override val duration: Long = 0

        override val interpolator: TimeInterpolator = LinearInterpolator()
    }
}
