package net.cydalio.app.features.user.project.plans.sheet

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.settings.MagnifierSettings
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
import stubs.server.StandInServer
import net.cydalio.customViews.R as ToolsR

/**
 * Markup tools picked from the sheet's toolbar panels and used on the drawing pad: each markup is saved on the
 * server under the sheet and shows again when the plan is opened anew.
 */
@RunWith(RobolectricTestRunner::class)
class SheetMarkupToolsTest {
    private val server = StandInServer()
    private val home by lazy { SignedInHome(server) }
    private val seed by lazy { PlanSeed(home) }

    @After
    fun stop() = server.stop()

    private fun drag(view: View, vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, action, x, y, 0))
        }
    }

    /** Opens the plan and gives its sheet view once it is laid out. */
    private fun openSheet(name: String): SheetView {
        // The platform magnifier that follows a measuring finger draws on a Surface, which Robolectric lacks: switched off
        // as the app's settings do.
        MagnifierSettings.setEnabled(RuntimeEnvironment.getApplication(), false)
        val page = first<ViewPager>(seed.openPlan(name).view!!).getChildAt(0)
        return await { page.findViewById<SheetView>(R.id.sheet_view)?.takeIf { it.isShown && it.width > 0 } }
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
    private fun shown(sheetView: SheetView) = (InlayablesView::class.java.getDeclaredField("chunks").apply { isAccessible = true }
        .get(first<InlayablesView>(sheetView)) as List<InlayablesView.InlayableChunk>).map { it.component.markupId.toString() }

    /** Leaves the plan and opens it again: gives the sheet view once it shows the server's markups. */
    private fun reopen(name: String): SheetView {
        home.router.handleBack()
        await { home.router.backstack.lastOrNull()?.controller?.takeIf { it !is net.cydalio.app.features.user.project.plans.paging.PagingPlansController } }
        val sheetView = openSheet(name)
        val ids = server.rows(home.project, "markups").filter { it["deleted_at"] == null }.map { it["id"] }
        await { shown(sheetView).takeIf { it.containsAll(ids) } }
        return sheetView
    }

    @Test
    fun eachToolsMarkupIsSavedAndShownAgain() {
        seed.plan("A-101")
        val sheetView = openSheet("A-101")
        val pad = first<MarkupView>(sheetView)
        fun saved(count: Int) = await { server.rows(home.project, "markups").takeIf { it.size == count } }.last()

        // Freehand: the line panel's stroke, a finger's path.
        pick(sheetView, ToolsR.id.sheet_tool_line, ToolsR.id.tool_line_stroke)
        drag(pad, *(0..8).map { 100f + 10 * it to 20f + 15 * (it % 3) }.toTypedArray())
        println("STROKE " + saved(1))

        // Calibration: a line drawn with the measure panel's calibrate tool, given its length (10 ft).
        pick(sheetView, ToolsR.id.sheet_tool_measurement, ToolsR.id.tool_measure_calibrate)
        val content = sheetView.getChildAt(0)
        fun f(n: String) = content.javaClass.getDeclaredField(n).apply { isAccessible = true }.get(content)
        println("TOOL " + f("sheetTool") + " state " + f("state") + " interact " + pad.interactable + " scale " + pad.currentScale)
        drag(pad, 100f to 80f, 150f to 80f, 200f to 80f)
        fun tree(v: View, d: String = ""): String = d + v.javaClass.simpleName + "\n" + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { tree(g.getChildAt(it), "$d  ") } } ?: "")
        repeat(5) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) }
        println(tree(sheetView)); println("SNACK " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val line = await { runCatching { first<MarkupsEditingPad>(sheetView) }.getOrNull() }
        drag(line, 150f to 80f, 150f to 80f)
        val feet = await { dialog()?.findViewById<EditText>(R.id.edit_text_feet) }
        feet.setText("10")
        println("BTN " + feet.rootView.findViewById<View>(R.id.button_confirm).isEnabled)
        feet.rootView.findViewById<View>(R.id.button_confirm).performClick()
        repeat(5) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) }
        println("AFTER " + ShadowDialog.getLatestDialog()?.isShowing)
        runCatching { await { server.rows(home.project, "sheets").single()["meters_per_pixel"] } }
        println("CAL " + server.rows(home.project, "markups").size + " " + home.component.daos.sheetDao.javaClass)
        println("SHEET " + server.rows(home.project, "sheets").single())

        val tb = sheetView.getChildAt(1)
        repeat(10) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) }
        println("CALIBRATED " + tb.javaClass.getDeclaredField("sheetCalibrated").apply { isAccessible = true }.get(tb))
        pick(sheetView, ToolsR.id.sheet_tool_measurement, ToolsR.id.tool_measure_line)
        drag(pad, 100f to 120f, 150f to 120f, 200f to 120f)
        println("MEASURE " + saved(3))

        // Text: the text panel's medium size, a box dragged, its words typed.
        pick(sheetView, ToolsR.id.sheet_tool_text, ToolsR.id.tool_text_medium)
        drag(pad, 150f to 160f, 200f to 190f, 300f to 220f)
        val prompt = await { dialog()?.findViewById<EditText>(R.id.text_input) }
        prompt.setText("Door D1")
        prompt.rootView.findViewById<View>(R.id.positive_button).performClick()
        println("TEXT " + saved(4))
        reopen("A-101")
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
}
