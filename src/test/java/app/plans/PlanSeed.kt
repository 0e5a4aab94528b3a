package app.plans

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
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
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.ui.activities.unauthenticated.await
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemProperties

/**
 * The plans that a job needs, seeded on the stand-in server as the backend holds them (the app's JSON field
 * names), with each sheet's image generated here and hosted by the server; then the project opened on its plans tab.
 */
class PlanSeed(val home: SignedInHome) {
    private val server = home.server
    private val base = "http://127.0.0.1:${home.port}"

    // A device whose large heap (256 MB, as phones have) lets sheets show in full (markups, links, tiles) and
    // passes the compare's memory check; Robolectric's default heap is 16 MB.
    init { ShadowSystemProperties.override("dalvik.vm.heapsize", "256m") }

    /** A PNG of one solid colour. */
    fun png(width: Int, height: Int, rgb: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A sheet's text content as the backend indexes it: each word with its character range and its box on the sheet. */
    fun text(vararg words: String): String {
        var at = 0
        return "[{\"text\": \"${words.joinToString(" ")}\", \"range_coordinates\": [" + words.mapIndexed { i, word ->
            "{\"start\": $at, \"end\": ${at + word.length}, \"xmin\": ${4 + 12 * i}, \"xmax\": ${14 + 12 * i}, \"ymin\": 4, \"ymax\": 10}".also { at += word.length + 1 }
        }.joinToString() + "]}]"
    }

    fun folder(name: String, parent: UUID? = null): UUID =
        server.addRow(home.project, "folders", mapOf("name" to name, "kind" to "floorplan", "folder_id" to parent?.toString()))

    /** A floorplan with one sheet per version (1, 2, ...); gives the floorplan's id and its sheets' ids, oldest first. */
    fun plan(name: String, description: String? = null, folder: UUID? = null, versions: Int = 1, text: String? = null): Pair<UUID, List<UUID>> {
        val plan = server.addRow(home.project, "floorplans", mapOf("name" to name, "description" to description,
            "folder_id" to folder?.toString(), "is_name_confirmed" to true))
        val sheets = (1..versions).map { sheet(plan, name, it, text) }
        return plan to sheets
    }

    fun sheet(plan: UUID, name: String, version: Int, text: String? = null): UUID {
        val id = UUID.randomUUID()
        val png = png(64, 48, if (version % 2 == 1) 0x3366CC else 0xCC6633)
        val image = base + server.addFile("$id.png", png)
        // Its one 256 px tile, packed as the backend packs a sheet's tiles (entries named <base>_V1_0_<column>_<row>).
        val tiles = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("${id}_V1_0_0_0.png")); it.write(png) }
        }.toByteArray()
        return server.addRow(home.project, "sheets", mapOf("id" to id.toString(), "name" to name, "version" to version,
            "version_description" to "v$version", "has_conflicts" to false, "has_errors" to false, "thumb_url" to image,
            "android_file_url" to image, "file_width" to 64, "file_height" to 48, "android_file_width" to 64,
            "android_file_height" to 48, "original_width" to 64, "original_height" to 48, "rotate_degrees" to 0,
            // The mappers read every number field as a number (no nulls): the stand-in Value.of unboxes them.
            "meters_per_pixel" to 0.05, "pdf_width" to 0.64, "pdf_height" to 0.48, "tile_size" to 256,
            "file_url" to "$base/files/$id-tile.png", "tiles_package_url" to base + server.addFile("$id-tiles.zip", tiles),
            "text_content_url" to text?.let { base + server.addFile("$id.json", it.toByteArray()) },
            "floorplan_id" to plan.toString()))
    }

    /** Syncs the project again (the seeded rows come down) and opens it; gives its plans tab once it lists [name]. */
    fun openPlans(name: String): PlansController {
        online()
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        await { home.component.daos.floorplanDao.findActiveFloorplanInfosIn(home.project).firstOrNull { it.name == name } }
        home.presenter.onProjectClicked(await { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = await { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        val plans = await { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? PlansController }.firstOrNull() }
        await { plans.view?.let { find(it, name) } }
        return plans
    }

    /** Puts the device on Wi-Fi (online and unmetered, so sheet tiles are cached too); Robolectric's network has no internet. */
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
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
