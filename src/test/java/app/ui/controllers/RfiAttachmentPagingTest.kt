package app.ui.controllers

import app.plans.PlanSeed.Companion.drag
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter
import app.dashboard.clickComposeText
import app.dashboard.openGroup
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.controllers.authenticated.RfiMediaPagingController
import net.cydalio.app.ui.lib.Group
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.widgets.views.bubblePhotoView.MiscTool
import net.cydalio.widgets.views.bubblePhotoView.PhotoMarkupView
import net.cydalio.widgets.views.MarkupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.png
import stubs.server.seedPmGroup
import stubs.server.seedRfi

/**
 * A draft RFI's photo, tapped, opens the RFI's photos in a pager; paged to the next one, a line drawn on it is saved
 * as that photo's markup on the server.
 */
@RunWith(RobolectricTestRunner::class)
class RfiAttachmentPagingTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun pagesToAPhotoAndMarksItUp() {
        server.useStorage()
        lateinit var rfi: UUID
        lateinit var photos: List<UUID>
        val home = SignedInHome(server) {
            val group = server.seedPmGroup(project, me)
            server.setMemberFields(project, me, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
            rfi = server.seedRfi(project, me, "Stair width", group, mapOf("question" to "Which width?"))
            photos = listOf("North.png" to 0x3366CC, "South.png" to 0xCC6633).map { (name, rgb) ->
                val url = "http://127.0.0.1:$port" + server.addFile(name, png(64, 48, rgb))
                server.addRow(project, "rfi_attachments", mapOf("creator_user_id" to me, "last_editor_user_id" to me, "rfi_id" to rfi.toString(),
                    "name" to name, "kind" to "new_photo", "file_url" to url, "thumb_url" to url, "original_url" to url, "attached_to" to "question"))
            }
        }
        home.waitFor { home.component.daos.rfiAttachmentDao.findById(photos.last()) }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        // The photos show as thumbnails; the first one is tapped.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        await { all(detail.view!!.findViewById(R.id.rfi_question_attachments_group)).filter { it is FrameLayout && it.hasOnClickListeners() }.takeIf { it.size == 2 } }
            .first().performClick()

        val paging = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiMediaPagingController }
        val pager = await { paging.view?.let { first<ViewPager>(it) }?.takeIf { it.adapter?.count == 2 } }
        // The pager opens on the tapped photo; paged on, it shows the other one.
        val opened = pager.currentItem
        pager.currentItem = 1 - opened
        fun page(at: Int) = (pager.adapter as RouterPagerAdapter).getRouter(at)!!.backstack.single().controller
        val markup = await { page(1 - opened).view?.let { first<PhotoMarkupView>(it) }?.takeIf { it.bubbleImage != null } }

        // The markup tools show (the user may edit the RFI); the freehand pen picked, a line drawn on the photo is saved
        // as that photo's markup.
        await { markup.getChildAt(1).takeIf { it.visibility == View.VISIBLE } }
        markup.onToolSelected(MiscTool.FREEHAND, Color.RED)
        drag(first<MarkupView>(markup), *Array(8) { 20f + 10 * it to 20f + (it % 3) * 8 })
        val saved = home.waitOnline { server.rows(home.project, "rfi_attachment_markups").singleOrNull() }
        // The pages hold the two photos; the markup is on the one paged to.
        val pages = listOf(opened, 1 - opened).map { at -> page(at).args.let { args -> args.keySet().firstNotNullOf { args.get(it) as? PhotoInfo }.entityId } }
        assertEquals(photos.toSet(), pages.toSet())
        assertEquals(pages[1].toString(), saved["rfi_attachment_id"])
    }
}
