package app.dashboard

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cydalio.view.TeamType
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Controller
import java.time.Duration
import net.cydalio.app.ui.lib.Group
import org.robolectric.RuntimeEnvironment
import javax.net.ssl.HttpsURLConnection
import stubs.server.StandInServer
import org.robolectric.Shadows.shadowOf
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import net.cydalio.app.work.worker.PersistedFileUploadWorker

/** Opens the synced project from the projects list and picks [group] on its dashboard, as a tap does; gives the tab's controller. */
inline fun <reified C : Controller> SignedInHome.openTab(group: Group, title: String): C {
    presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project)?.takeIf { it.canSync } })
    val project = waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
    val dashboard = waitFor { project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
    dashboard.onSelectionChanged(group, TeamType.NoTeam, title, false)
    return waitFor { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? C }.firstOrNull() }
}

/**
 * The Compose nodes under [view], laid out afresh: Robolectric draws no frames, and a Compose view measures
 * changed content while it draws, so a layout pass is requested and run first.
 */
fun composeNodes(view: View): List<SemanticsNode> = when (view) {
    is ViewRootForTest -> {
        view.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        allNodes(view.semanticsOwner.unmergedRootSemanticsNode)
    }
    is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
    else -> emptyList()
}

private fun allNodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { allNodes(it) }

fun SemanticsNode.text(): String? = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

fun texts(view: View): List<String> = composeNodes(view).mapNotNull { it.text() }

/** The root views of every window on screen (activities, dialogs, popups), newest last. */
@Suppress("UNCHECKED_CAST")
fun windows(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null))
    return (views as List<View>).toList()
}

/** Taps the clickable Compose node that holds [text] (or is described by it), under [view] or else in the newest window that shows it. */
fun SignedInHome.tap(text: String, view: View? = null) {
    val node = waitFor {
        (view?.let(::listOf) ?: windows().reversed()).firstNotNullOfOrNull { root -> composeNodes(root).firstOrNull { it.text() == text || it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true } }
    }
    val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
    clickable.config[SemanticsActions.OnClick].action!!.invoke()
}

/**
 * Waits for [read] while the device is online for WorkManager: the test WorkManager holds network-bound work
 * (the file uploads) until its driver says the constraints are met, which a device's connectivity does.
 */
fun <T> SignedInHome.waitOnline(read: () -> T?): T {
    val app = RuntimeEnvironment.getApplication()
    val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
    return waitFor {
        val waiting = WorkManager.getInstance(app).getWorkInfosByTag(PersistedFileUploadWorker::class.java.name).get()
            .filter { it.state == WorkInfo.State.ENQUEUED }
        // A file's upload is queued in the transaction that stores the file's row: it runs once the rows are committed.
        if (waiting.size <= component.daos.fileToBeUploadedDao.findAll().size) {
            waiting.forEach { driver.setAllConstraintsMet(it.id); driver.setInitialDelayMet(it.id) }
        }
        read()
    }
}

/** Starts the server's file storage and points the AWS SDK at it, trusting its certificate. */
fun StandInServer.useStorage() {
    System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", startStorage().path)
    HttpsURLConnection.setDefaultSSLSocketFactory(storageTls.socketFactory)
}
