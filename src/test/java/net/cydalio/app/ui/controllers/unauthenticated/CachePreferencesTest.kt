package net.cydalio.app.ui.controllers.unauthenticated

import android.content.Context
import android.view.View
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * The projects menu's data entry shows the cache disks: the files were cached on a second disk (an SD
 * card) that is gone, so it shows as in use but missing; tapping the device's own disk and confirming
 * moves the cache there, and the missing disk is no longer shown.
 */
@RunWith(RobolectricTestRunner::class)
class CachePreferencesTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun cacheMovesBackToTheDevicesDiskWhenTheCardIsGone() {
        val cachePrefs = RuntimeEnvironment.getApplication().getSharedPreferences("net.cydalio.cache_prefs", Context.MODE_PRIVATE)
        cachePrefs.edit().putString("cache_location_key", "secondary").commit()
        val home = SignedInHome(server)
        home.presenter.onRetry() // the menu's data entry
        val prefs = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? CachePreferencesController)?.view }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.cache_view_primary, R.id.cache_view_secondary).map { prefs.findViewById<View>(it).visibility })
        prefs.findViewById<View>(R.id.cache_view_primary).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        home.waitFor { prefs.takeIf { it.findViewById<View>(R.id.cache_view_secondary).visibility == View.GONE } }
        assertEquals("primary", cachePrefs.getString("cache_location_key", null))
    }
}
