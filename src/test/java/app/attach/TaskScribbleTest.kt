package app.attach

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.plans.PlanSeed.Companion.first
import app.reports.clickText
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.controllers.authenticated.TaskMediaPagingController
import net.cydalio.widgets.views.MarkupView
import net.cydalio.widgets.views.bubblePhotoView.MiscTool
import net.cydalio.widgets.views.bubblePhotoView.PhotoMarkupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** A scribble on a task, from its attach menu: a blank drawing is posted on the task and opens, and a line drawn on it is saved as its markup. */
@RunWith(RobolectricTestRunner::class)
class TaskScribbleTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun aScribbleIsDrawnOnTheTask() {
        server.useStorage()
        val home = SignedInHome(server)
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        home.waitFor { task.view }.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "Scribble")
        // The blank drawing opens on its page of the task's media pager, with the markup tools (it is the user's own).
        val paging = home.waitFor { home.router.backstack.last().controller as? TaskMediaPagingController }
        val pager = await { paging.view?.let { first<ViewPager>(it) }?.takeIf { (it.adapter?.count ?: 0) > 0 } }
        val page = (pager.adapter as RouterPagerAdapter).getRouter(pager.currentItem)!!.backstack.single().controller
        val markup = await { page.view?.let { first<PhotoMarkupView>(it) }?.takeIf { it.bubbleImage != null } }
        await { markup.getChildAt(1).takeIf { it.visibility == View.VISIBLE } }
        markup.onToolSelected(MiscTool.FREEHAND, Color.RED)
        val t = SystemClock.uptimeMillis()
        val line = first<MarkupView>(markup)
        (0 until 8).forEach { i ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 7 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, action, 20f + 10 * i, 20f + (i % 3) * 8, 0))
        }
        // The drawing (kind 12 in BubbleMapper) is on the task with its uploaded image, and the line is its markup.
        val drawing = home.waitOnline { server.bubbles(home.task).singleOrNull { (it["kind"] as? Number)?.toInt() == 12 && it["file_url"] != null } }
        val saved = home.waitOnline { server.rows(home.project, "bubble_markups").singleOrNull() }
        assertEquals(drawing["id"], saved["bubble_id"])
    }
}
