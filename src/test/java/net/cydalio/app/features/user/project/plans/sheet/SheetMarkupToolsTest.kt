package net.cydalio.app.features.user.project.plans.sheet

import app.plans.PlanSeed.Companion.drag
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.settings.MagnifierSettings
import net.cydalio.widgets.components.GroupComponent
import net.cydalio.widgets.views.InlayablesView
import net.cydalio.widgets.views.MarkupView
import net.cydalio.widgets.views.MarkupsEditingPad
import net.cydalio.widgets.views.sheetView.SheetView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedPlan
import net.cydalio.customViews.R as ToolsR

/**
 * Markup tools picked from the sheet's toolbar panels and used on the drawing pad: each markup is saved on the
 * server under the sheet and shows again when the plan is opened anew, a symbol from the symbol menu too (with its
 * symbol's drawing, which the server gives it back by symbolId).
 */
@RunWith(RobolectricTestRunner::class)
class SheetMarkupToolsTest {
    private val server = StandInServer()
    private lateinit var sheets: List<UUID>
    private val home by lazy {
        // A plan, and a markup symbol (a square) in its category, as the backend lists them for every project.
        SignedInHome(server) {
            sheets = server.seedPlan(project, "A-101").second
            val square = listOf(listOf(0, 0), listOf(0, 10), listOf(10, 10), listOf(10, 0))
            val symbol = server.addListRow("markup_symbols", mapOf("name" to "Exit", "data" to mapOf(
                "properties" to mapOf("style" to "symbol", "color" to "#FF0000", "opacity" to 1.0, "markups" to listOf(mapOf(
                    "properties" to mapOf("style" to "rectangle", "color" to "#FF0000", "opacity" to 1.0, "width" to 2.0),
                    "geometry" to mapOf("type" to "Polygon", "coordinates" to square)))),
                "geometry" to mapOf("type" to "Polygon", "coordinates" to square, "defaultSize" to listOf(64, 48)))))
            val category = server.addListRow("markup_symbol_categories", mapOf("name" to "Safety"))
            server.addListRow("markup_symbol_category_symbols", mapOf("markup_symbol_category_id" to category.toString(),
                "markup_symbol_id" to symbol.toString(), "anchor_region" to "us"))
        }
    }
    private val seed by lazy { PlanSeed(home) }

    @After
    fun stop() = server.stop()

    /** Opens the plan and gives its sheet view once it is laid out. */
    private fun openSheet(name: String): SheetView {
        // The platform magnifier that follows a measuring finger draws on a Surface, which Robolectric lacks: switched off
        // as the app's settings do.
        MagnifierSettings.setEnabled(RuntimeEnvironment.getApplication(), false)
        val pager = first<ViewPager>(seed.openPlan(name).view!!)
        // The pager may lay its pages out anew once the plan's sheets load: its current first page is asked each time.
        return await { pager.getChildAt(0)?.findViewById<SheetView>(R.id.sheet_view)?.takeIf { it.isShown && it.width > 0 } }
    }

    /** Taps a toolbar panel (a second time when the first tap only closed its tool in use), then a tool its popup offers. */
    private fun pick(sheetView: SheetView, panel: Int, tool: Int) {
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(tool) }
        sheetView.findViewById<View>(panel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        if (popup() == null) sheetView.findViewById<View>(panel).performClick()
        await { popup() }.performClick()
    }

    /** The markups that the sheet shows. */
    @Suppress("UNCHECKED_CAST")
    private fun chunks(sheetView: SheetView) = (InlayablesView::class.java.getDeclaredField("chunks").apply { isAccessible = true }
        .get(first<InlayablesView>(sheetView)) as List<InlayablesView.InlayableChunk>).map { it.component }
    private fun shown(sheetView: SheetView) = chunks(sheetView).map { it.markupId.toString() }

    /** Leaves the plan and opens it again: gives the sheet view once it shows the server's markups. */
    private fun reopen(name: String): SheetView {
        home.router.handleBack()
        await { home.router.backstack.lastOrNull()?.controller?.takeIf { it !is net.cydalio.app.features.user.project.plans.paging.PagingPlansController } }
        val sheetView = openSheet(name)
        val ids = server.rows(home.project, "markups").map { it["id"] }
        await { shown(sheetView).takeIf { it.containsAll(ids) } }
        return sheetView
    }

    @Test
    fun eachToolsMarkupIsSavedAndShownAgain() {
        val sheetView = openSheet("A-101")
        val pad = first<MarkupView>(sheetView)
        fun saved(count: Int) = await { server.rows(home.project, "markups").takeIf { it.size == count } }.last()
            .also { assertEquals(sheets.single().toString(), it["sheet_id"]) }
        fun style(count: Int) = (saved(count)["data"] as Map<*, *>?)?.let { (it["properties"] as Map<*, *>)["style"] }

        // Freehand: the line panel's stroke, a finger's path.
        pick(sheetView, ToolsR.id.sheet_tool_line, ToolsR.id.tool_line_stroke)
        drag(pad, *(0..8).map { 100f + 10 * it to 20f + 15 * (it % 3) }.toTypedArray())
        assertEquals("drawing", style(1))

        // Calibration: a line drawn with the measure panel's calibrate tool, confirmed by a tap and given its length.
        pick(sheetView, ToolsR.id.sheet_tool_measurement, ToolsR.id.tool_measure_calibrate)
        drag(pad, 100f to 80f, 150f to 80f, 200f to 80f)
        drag(await { runCatching { first<MarkupsEditingPad>(sheetView) }.getOrNull() }, 150f to 80f, 150f to 80f)
        val feet = await { dialog()?.findViewById<EditText>(R.id.edit_text_feet) }
        feet.setText("10")
        feet.rootView.findViewById<View>(R.id.button_confirm).performClick()
        assertEquals("measurementline", style(2))
        await { server.rows(home.project, "sheets").single()["meters_per_pixel"] }

        // A measurement, which the calibrated sheet now offers.
        pick(sheetView, ToolsR.id.sheet_tool_measurement, ToolsR.id.tool_measure_line)
        drag(pad, 100f to 120f, 150f to 120f, 200f to 120f)
        assertEquals("measurementline", style(3))

        // Text: the text panel's medium size, a box dragged, its words typed.
        pick(sheetView, ToolsR.id.sheet_tool_text, ToolsR.id.tool_text_medium)
        drag(pad, 150f to 160f, 200f to 190f, 300f to 220f)
        val prompt = await { dialog()?.findViewById<EditText>(R.id.text_input) }
        prompt.setText("Door D1")
        prompt.rootView.findViewById<View>(R.id.positive_button).performClick()
        assertEquals("text", style(4))

        // A symbol: the toolbar's symbol tool opens the symbol menu; the symbol picked, a tap places it. Its upload
        // leaves out the symbol's own drawing (MarkupSyncWriter); shown again, it draws its square.
        sheetView.findViewById<View>(ToolsR.id.sheet_tool_markup_symbol).performClick()
        await { dialog()?.findViewById<RecyclerView>(R.id.list)?.takeIf { it.childCount > 0 } }.getChildAt(0).performClick()
        drag(sheetView, 250f to 200f, 250f to 200f)
        assertEquals("symbol", style(5))
        val symbol = chunks(reopen("A-101")).single { it.markupId.toString() == saved(5)["id"] }
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        assertEquals(1, ((symbol.field("delegate") as GroupComponent).field("children") as List<*>).size)
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
}
