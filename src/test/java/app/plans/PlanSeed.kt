package app.plans

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import app.dashboard.ProjectController
import app.sync2.SignedInHome
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.activities.unauthenticated.await
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemProperties
import stubs.server.StandInServer

/**
 * The project's plans tab, opened once the first sync has brought the plans that the test seeded on the stand-in
 * server (StandInServer.seedPlan, in SignedInHome's seed lambda).
 */
class PlanSeed(val home: SignedInHome) {

    // A device whose large heap (256 MB, as phones have) lets sheets show in full (markups, links, tiles) and
    // passes the compare's memory check; Robolectric's default heap is 16 MB.
    init { ShadowSystemProperties.override("dalvik.vm.heapsize", "256m") }

    /** Once the first sync has brought the plan [name], opens the project; gives its plans tab once it lists [name]. */
    fun openPlans(name: String): PlansController {
        online()
        await { home.component.daos.floorplanDao.findActiveFloorplanInfosIn(home.project).firstOrNull { it.name == name } }
        home.presenter.onProjectClicked(await { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = await { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        val plans = await { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? PlansController }.firstOrNull() }
        await { plans.view?.let { find(it, name) } }
        return plans
    }

    /**
     * Runs the cache warm-up now: the app queues it at most once per 20 s after files are queued for caching
     * (app.background.CacheWarmer); this enqueues it as that does, and meets its network constraint as the
     * connected device does.
     */
    fun warmCache() {
        val app = RuntimeEnvironment.getApplication()
        home.component.auditLog.logService.enqueue()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
            driver.setAllConstraintsMet(it.id)
        }
    }

    /** Opens the plans tab and taps [name]: gives the plan screen once it shows that plan. */
    fun openPlan(name: String): PagingPlansController {
        row(find(openPlans(name).view!!, name)!!).performClick()
        val paging = await { home.router.backstack.lastOrNull()?.controller as? PagingPlansController }
        await { paging.view?.let { first<Toolbar>(it) }?.takeIf { it.title == name } }
        return paging
    }

    companion object {
        /** Drags a finger along [points] on [view]: down at the first, moves, up at the last, 50 ms apart. */
        fun drag(view: View, vararg points: Pair<Float, Float>) {
            val t = SystemClock.uptimeMillis()
            points.forEachIndexed { i, (x, y) ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, action, x, y, 0))
            }
        }

        /** Signs in on a Wi-Fi device with what [seed] adds to the server (the plans, before the first sync); gives the plans' opener. */
        fun signedIn(server: StandInServer, seed: SignedInHome.() -> Unit): PlanSeed = PlanSeed(SignedInHome(server) { online(); seed() })

        /** Puts the device on Wi-Fi (online and unmetered, so sheet tiles are cached too); Robolectric's network has no internet. */
        fun online() {
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        }

        /** The list row that holds [child]. */
        fun row(child: View): View = generateSequence(child) { it.parent as? View }.first { it.parent is RecyclerView }

        /** The first view under [view] that shows [text]. */
        fun find(view: View, text: String): TextView? = (view as? TextView)?.takeIf { it.text?.toString() == text }
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

        /** The first view of type [T] under [view], breadth first. */
        inline fun <reified T : View> first(view: View): T = generateSequence(listOf(view)) { level ->
            level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null }
        }.flatten().filterIsInstance<T>().first()
    }
}
