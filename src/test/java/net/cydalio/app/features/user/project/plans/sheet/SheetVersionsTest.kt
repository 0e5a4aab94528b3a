package net.cydalio.app.features.user.project.plans.sheet

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.widgets.views.sheetView.SheetView
import net.cydalio.widgets.views.viewPagers.VerticalViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * A plan opens on its latest version; the version strip, opened from its bar, lists the others, and a tapped one (once its files are cached:
 * the tap queues them) is paged to and shows its own sheet.
 */
@RunWith(RobolectricTestRunner::class)
class SheetVersionsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun anOlderVersionIsShownWhenPicked() {
        val seed = PlanSeed.signedIn(server) { server.seedPlan(project, "A-101", versions = 3) }
        val page = first<ViewPager>(seed.openPlan("A-101").view!!).getChildAt(0)
        await { page.findViewById<TextView>(R.id.current_version_label).takeIf { it.text == "v3" } }
        val versions = first<VerticalViewPager>(page)
        page.findViewById<View>(R.id.version_bar).performClick() // the list opens from the version bar
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.version_list).visibility)
        // v1, again until its files are cached (the first tap says it is not synced yet and queues them).
        await {
            seed.warmCache()
            find(page.findViewById(R.id.version_list), "v1")?.performClick()
            versions.takeIf { it.currentItem == 2 }
        }
        val older = await { (0 until versions.childCount).map { versions.getChildAt(it) }.firstOrNull { find(it, "v1")?.id == R.id.current_version_label } }
        // Its page shows its sheet (the status message gone, its image drawn), not the "not synced" message.
        val sheet = older.findViewById<SheetView>(R.id.sheet_view)
        await { sheet.takeIf { it.isShown && older.findViewById<View>(R.id.sheet_error_message).visibility == View.GONE } }
        // The sheet's image (64 x 48) drawn on it.
        await { images(sheet).firstNotNullOfOrNull { (it.drawable as? BitmapDrawable)?.bitmap?.takeIf { b -> b.width * 48 == b.height * 64 } } }
    }

    private fun images(view: View): List<ImageView> = (view as? ImageView)?.let(::listOf)
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { images(g.getChildAt(it)) } }.orEmpty()
}
