package net.cydalio.app.features.user.project.plans.sheet

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.widgets.views.viewPagers.VerticalViewPager
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedPlan

/** A plan opens on its latest version; the version strip lists the others, and a tapped one is paged to. */
@RunWith(RobolectricTestRunner::class)
class SheetVersionsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun anOlderVersionIsShownWhenPicked() {
        val seed = PlanSeed.signedIn(server) { server.seedPlan(project, "A-101", versions = 2) }
        val page = first<ViewPager>(seed.openPlan("A-101").view!!).getChildAt(0)
        await { page.findViewById<TextView>(R.id.current_version_label).takeIf { it.text == "v2" } }
        await { find(page.findViewById(R.id.version_list), "v1") }!!.performClick()
        val versions = first<VerticalViewPager>(page)
        await { versions.takeIf { it.currentItem == 1 } }
        await { (0 until versions.childCount).map { versions.getChildAt(it) }.firstOrNull { find(it, "v1")?.id == R.id.current_version_label } }
    }
}
