package net.cydalio.app.features.user.project.plans.crop

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.appcompat.widget.Toolbar
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.widgets.views.sheetView.SheetView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * The plan screen's overflow, Share crop plan: the crop screen shows the sheet, and Done, once the screen is laid out,
 * shares the cropped image (the sheet as the screen shows it, not a blank pixel).
 */
@RunWith(RobolectricTestRunner::class)
class ShareCropTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun croppedSheetIsShared() {
        val seed = PlanSeed.signedIn(server) { server.seedPlan(project, "A-101") }
        val home = seed.home
        val paging = seed.openPlan("A-101")
        first<Toolbar>(paging.view!!).menu.performIdentifierAction(R.id.action_overflow, 0)
        row(await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Share crop plan") } }).performClick()
        val crop = await { home.router.backstack.lastOrNull()?.controller as? SheetCropController }
        val view = await { crop.view }
        await { view.findViewById<SheetView>(R.id.sheet_view)?.takeIf { it.isShown && it.width > 0 } }
        val bar = first<Toolbar>(view)
        bar.menu.performIdentifierAction(R.id.action_done_cropping_map, 0)
        val shared = await { generateSequence { shadowOf(crop.activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
        val inner = shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/jpeg", inner.action to inner.type)
        val uri = inner.clipData?.getItemAt(0)?.uri
        assertNotNull(uri)
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        home.component.twoLevelCache.openStream(uri!!.lastPathSegment!!, CacheDirectory.TEMP)!!.use { BitmapFactory.decodeStream(it, null, size) }
        assertEquals(320 to 414, size.outWidth to size.outHeight)
    }
}
