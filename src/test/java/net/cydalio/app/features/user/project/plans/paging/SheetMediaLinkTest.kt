package net.cydalio.app.features.user.project.plans.paging

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import app.sync2.SignedInHome
import java.io.File
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.CameraActivityForMultiHyperlink
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.widgets.views.sheetView.SheetView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedPlan
import net.cydalio.customViews.R as ToolsR

/**
 * A media link placed on a sheet (the link panel's photo tool, a tap on the sheet) opens the camera for a new link;
 * the photo it is given makes the link, which reaches the server with the photo under the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class SheetMediaLinkTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun placedMediaLinkIsMadeWithItsPhoto() {
        server.useStorage()
        lateinit var sheets: List<UUID>
        val seed = PlanSeed.signedIn(server) { sheets = server.seedPlan(project, "A-101").second }
        val home = seed.home
        val paging = seed.openPlan("A-101")
        val page = first<ViewPager>(paging.view!!).getChildAt(0)
        val sheetView = await { page.findViewById<SheetView>(R.id.sheet_view)?.takeIf { it.isShown && it.width > 0 } }

        sheetView.findViewById<View>(ToolsR.id.sheet_tool_link).performClick()
        await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(ToolsR.id.tool_link_photo) }
            .performClick()
        tap(sheetView, 150f, 100f)
        val started = await { generateSequence { shadowOf(paging.activity).nextStartedActivity }
            .firstOrNull { it.component?.className == CameraActivityForMultiHyperlink::class.java.name } }

        // The device has no camera the app can drive; its gallery button picks a photo instead.
        val camera = Robolectric.buildActivity(CameraActivityForMultiHyperlink::class.java, started).setup().get()
        camera.onGalleryClicked()
        val picker = await { shadowOf(camera).nextStartedActivityForResult }
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "site.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(camera).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        val link = await { server.rows(home.project, "multi_hyperlinks").singleOrNull() }
        assertEquals(sheets.single().toString(), link["sheet_id"])
        home.waitOnline { server.rows(home.project, "attachments_multi_hyperlinks").singleOrNull { it["multi_hyperlink_id"] == link["id"] } }
    }
}
