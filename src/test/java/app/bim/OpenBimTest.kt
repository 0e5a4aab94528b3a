package app.bim

import android.app.ActivityManager
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.dashboard.clickComposeText
import app.dashboard.shows
import app.dashboard.texts
import app.dashboard.windows
import net.cydalio.app.R
import app.dashboard.openProject
import app.dashboard.showGroup
import app.dashboard.drawerGroups
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import net.cydalio.bim.BimActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.glb
import stubs.server.seedBim

/**
 * With 3D BIM on, the drawer offers the models; a tapped model's GLB and metadata are downloaded and open in the
 * viewer, whose object tree lists the metadata's objects that the model holds; an object unticked there is hidden, and
 * shown again when ticked.
 */
@RunWith(RobolectricTestRunner::class)
class OpenBimTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun downloadsModelAndShowsItsObjectTree() {
        lateinit var version: UUID
        val home = SignedInHome(server) {
            payForProject()
            server.setProjectFields(project, mapOf("is_3d_bim_enabled" to true))
            version = server.seedBim(project, colleague, "Tower core", glb("wall-1", "slab-1"), METADATA, 2).second
        }
        // A phone with 4 GB of memory (Robolectric reports none, which allows no meshes): the full model is within its limit.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30 })
        home.waitFor { home.component.daos.bimVersionDao.findById(version) }
        val project = home.openProject()
        await { drawerGroups(project).takeIf { Group.BIMS in it } }
        val bims = home.showGroup<BimsController>(project, Group.BIMS)
        await { bims.view?.takeIf { clickComposeText(it, "Tower core") } }
        val viewer = await { generateSequence { shadowOf(bims.activity).nextStartedActivity }.firstOrNull { it.component?.className == BimActivity::class.java.name } }
        // The viewer renders a frame on every vsync for as long as it shows: vsyncs follow the looper's clock (which
        // await moves on), as a device's display does, rather than each coming at once.
        ShadowChoreographer.setPaused(true)
        val screen = Robolectric.buildActivity(BimActivity::class.java, viewer).setup().get()
        // The model is loaded once the loading cover goes; the toolbar's eye opens the object tree.
        await { screen.findViewById<View>(R.id.loadingBackground).takeIf { it.visibility == View.GONE } }
        await { screen.findViewById<View>(R.id.action_bim_eye) }.performClick()
        // The tree lists the metadata's storey with the two objects the model holds (the door is not in it), by storey
        // and, as a segment away, by class.
        await { windows().flatMap { texts(it) }.takeIf { "Level 1" in it && "2" in it } }
        await { windows().firstOrNull { clickComposeText(it, "Bim class") } }
        await { windows().flatMap { texts(it) }.takeIf { "Wall" in it && "Slab" in it && "Door" !in it } }
        // Unticking the wall hides it in the viewer (which counts the hidden objects); ticking it shows it again.
        await { windows().firstOrNull { clickComposeText(it, "Wall") } }
        await { screen.window.decorView.takeIf { shows(it, "1 hidden object") } }
        await { windows().firstOrNull { clickComposeText(it, "Wall") } }
        await { screen.window.decorView.takeIf { !shows(it, "1 hidden object") } }
    }

    private companion object {
        val METADATA = """{"metaObjects":[{"id":"level-1","name":"Level 1","type":"IfcBuildingStorey","parent":null},
            {"id":"wall-1","name":"North wall","type":"IfcWall","parent":"level-1"},{"id":"slab-1","name":"Floor slab","type":"IfcSlab","parent":"level-1"},
            {"id":"door-1","name":"Door","type":"IfcDoor","parent":"level-1"}]}"""
    }
}
