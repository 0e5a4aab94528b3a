package net.cydalio.app.lib

import android.app.Activity
import android.app.Application
import net.cydalio.app.ui.lib.AppRatingStore

// Application-wide monitor that reports app launches to analytics and to the in-app rating prefs.
class AppLaunchMonitor private constructor(
    private val analytics: AnalyticsTracker2,
    private val inAppRatingPrefs: AppRatingStore
) : BaseActivityLifecycleCallbacks() {
    private var awaitingFirstResume = true
    /**
     * Starts at 0 with no event seen. The first resume is reported anyway through
     * awaitingFirstResume, so this initial timestamp is never compared.
     */
    private val launchTracker = EventTimestamp(Event.YET_TO_START_TRACKING, 0)

    // A launch is reported on the first resume, and on any resume that comes more than 15 seconds after the
    // previous lifecycle event (the app was brought back after being in the background).
    private fun reportLaunchIfReady(currentEvent: Event, currentEventOccurredAtMs: Long, lastEventOccurredAtMs: Long) {
        // we're awaiting launch if we haven't seen the first resume
        val isAwaitingLaunch = awaitingFirstResume
        // a resume more than 15 seconds after the previous event counts as a new launch
        val isResuming = currentEvent == Event.RESUME && currentEventOccurredAtMs > lastEventOccurredAtMs + 15_000L

        if (isAwaitingLaunch || isResuming) {
            analytics.trackFormSaved()
            inAppRatingPrefs.incrementApplicationLaunchCount()
            inAppRatingPrefs.incrementLaunchCountForVersion()
            // After the first report, only the 15 second gap rule can trigger a launch.
            awaitingFirstResume = false
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // A later resume measures its gap from this pause. Switching activities pauses one and
        // then resumes another within milliseconds, so it is not counted as a launch. For example,
        // a pause at 100_000 ms and a resume at 116_000 ms gives a 16 second gap, which counts as
        // a launch.
        launchTracker.update(event = Event.PAUSE, occurredAtMs = System.currentTimeMillis())
    }

    override fun onActivityResumed(activity: Activity) {
        // updating launch tracker after reporting because reportLaunchIfReady needs the previous timestamp
        val currentEventOccurredAtMs = System.currentTimeMillis()
        reportLaunchIfReady(Event.RESUME, currentEventOccurredAtMs, launchTracker.occurredAtMs)
        launchTracker.update(event = Event.RESUME, occurredAtMs = currentEventOccurredAtMs)
    }

    private enum class Event { YET_TO_START_TRACKING, RESUME, PAUSE }

    /**
     * Inner class holding the latest lifecycle event and its wall-clock time. Both are only
     * changed together through update.
     */
    private inner class EventTimestamp(private var event: Event, occurredAtMs: Long) {
        var occurredAtMs = occurredAtMs
            private set

        fun update(event: Event, occurredAtMs: Long) {
            this.event = event
            this.occurredAtMs = occurredAtMs
        }
    }

    companion object {
        // creates the monitor and attaches it to an Application by registering for its activity lifecycle events
        fun create(application: Application,
                   analytics: AnalyticsTracker2,
                   inAppRatingSharedPrefs: AppRatingStore): AppLaunchMonitor {
            // Registration keeps the monitor alive for as long as the Application holds it.
            val launchTracker = AppLaunchMonitor(analytics, inAppRatingSharedPrefs)
            application.registerActivityLifecycleCallbacks(launchTracker)
            return launchTracker
        }
    }

}
