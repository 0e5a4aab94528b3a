package net.cydalio.app.features.user.project.plans.sheet

import app.plans.PlanSeed.Companion.drag
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.lib.GeoData
import net.cydalio.widgets.views.MarkupView
import net.cydalio.widgets.views.sheetView.SheetView
import net.cydalio.widgets.views.sheetView.ShapeTool
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * A rectangle drawn on the sheet (the shape tool picked, dragged on the drawing pad) is saved on the server under
 * the sheet; moved and then deleted through the sheet's presenter, both changes reach the server.
 */
@RunWith(RobolectricTestRunner::class)
class SheetMarkupTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun drawnMarkupIsSavedMovedAndDeleted() {
        lateinit var sheets: List<UUID>
        val seed = PlanSeed.signedIn(server) { sheets = server.seedPlan(project, "A-101").second }
        val home = seed.home
        val page = first<ViewPager>(seed.openPlan("A-101").view!!).getChildAt(0)
        val sheetView = await { page.findViewById<SheetView>(R.id.sheet_view)?.takeIf { it.isShown && it.width > 0 } }

        // The toolbar's shape panel picks the rectangle; a drag on the drawing pad draws it.
        sheetView.onSheetToolSelected(ShapeTool.RECTANGLE)
        drag(first<MarkupView>(sheetView), 100f to 100f, 130f to 120f, 160f to 140f)
        val created = await { server.rows(home.project, "markups").singleOrNull() }
        assertEquals(sheets.single().toString(), created["sheet_id"])
        val id = UUID.fromString(created["id"] as String)

        // The sheet's presenter (the view's callback for a moved markup, and for its menu's Delete).
        val stored = await { home.component.daos.markupDao.findById(id) }
        val presenter = SheetViewHandler::class.java.getDeclaredField("sheetMvpViewCallback").apply { isAccessible = true }
            .get(sheetView.callback) as SheetMvpViewCallback
        val geometry = stored.geoData.geometry as GeoData.Geometry
        val moved = object : SheetMvpViewCallback.ActionResultListener {
            override fun onEditingError() {}
            override fun onComplete() {}
            override fun onEditingUnsuccessful() {}
        }
        presenter.updateMarkupGeometry(stored, geometry.copy(coordinates = geometry.coordinates.map { ImmutablePointF2D(it.x + 4, it.y + 2) }),
            null, WeakReference(moved))
        await { server.rows(home.project, "markups").single().takeIf { it["data"] != created["data"] } }

        presenter.deleteMarkup(stored)
        await { server.rows(home.project, "markups").single()["deleted_at"] }
    }
}
