package net.cydalio.app.ui.activities.unauthenticated

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** Starts [server] and points the app at it, as its environment setting does; gives the server's port. */
internal fun pointAppAt(server: StandInServer): Int {
    val port = server.start(0)
    // On a device androidx.startup's provider (manifest) initializes WorkManager; Robolectric starts no providers.
    WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
    RuntimeEnvironment.getApplication().getSharedPreferences("net.cydalio.app.environment_prefs", Context.MODE_PRIVATE)
        .edit().putString("key_env_host", "http://127.0.0.1:$port").commit()
    return port
}

internal fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A =
    Robolectric.buildActivity(type, intent).setup().get()

/** Waits for [from] to start an activity of [type], and starts it. */
internal fun <A : Activity> next(from: Activity, type: Class<A>): A {
    // Other starts on the way (the notification permission request) are passed over.
    val intent = await { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }
    return start(type, intent)
}

/** The controller on top of [activity]'s router. */
internal fun top(activity: Activity): Controller {
    var type: Class<*> = activity.javaClass
    while (type.declaredFields.none { it.name == "router" }) type = type.superclass
    val router = type.getDeclaredField("router").apply { isAccessible = true }.get(activity) as Router
    return await { router.backstack.lastOrNull()?.controller }
}

internal fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

/** How long a test waits for what it expects: two minutes of real time, so a loaded machine's slow run still passes. */
internal val WAIT_NANOS = Duration.ofMinutes(2).toNanos()

/** Runs the main looper (background work finishes meanwhile) until [value] gives non-null, for up to [WAIT_NANOS]. */
internal fun <T : Any> await(value: () -> T?): T {
    val deadline = System.nanoTime() + WAIT_NANOS
    while (System.nanoTime() < deadline) {
        value()?.let { return it }
        idle(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    return value() ?: throw AssertionError("timed out")
}
