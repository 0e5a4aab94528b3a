/*
 * Drives a view pager of media and remembers the current item by its media id rather than its
 * position. On construction it installs the adapter and a page-change listener on the screen's
 * pager. showMedia replaces the list, finds the page whose media matches the remembered id, jumps
 * there without animation and then runs the listener by hand, which refreshes the toolbar and the
 * adapter for that page. The id is saved and restored through a Bundle, so restoreState must run
 * before showMedia for the restored page to be chosen.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.gardebex.ToolbarConsumer
import app.photos.ui.PhotosView
import app.prefs.BundleHelper
import app.report.MediaPagerAdapter
import app.ui.hyperlink.ToolbarPagerScreen
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.logger.Lumber
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.FatMedia

internal class MediaPagerPresenter(
    private val mediaPagerUi: ToolbarPagerScreen,
    private val messenger: SnackbarPresenter,
    private val pagerAdapter: MediaPagerAdapter,
    startWithMediaWithId: UUID,
    private val mediaSourceEntityId: UUID? = null,
) {

    /**
     * If the toolbar has already been collected, the operation is skipped and Unit is returned.
     */
    private class WeakToolbarAccessor(private val toolbarWr: WeakReference<Toolbar>) : ToolbarConsumer {
        override fun withToolbar(op: (Toolbar) -> Unit) = toolbarWr.get()?.run(op) ?: Unit
    }

    /**
     * Starts as the id the screen was opened with and then follows each selected page.
     */
    private var currentMediaId: UUID? = startWithMediaWithId
    private var items: List<FatMedia<RemoteAndDeviceCreatable<UUID>>> = emptyList()

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            mediaPagerUi.refreshToolbar()
            pagerAdapter.showPosition(
                position,
                WeakToolbarAccessor(WeakReference<Toolbar>(mediaPagerUi.toolbar))
            )
            // The guard matters when the list is empty: showMedia still calls this with position
            // 0, and the id is left unchanged.
            if (position in items.indices) {
                currentMediaId = items[position].media.id
            }
        }
    }

    init {
        mediaPagerUi.viewPager.adapter = pagerAdapter
        mediaPagerUi.viewPager.addOnPageChangeListener(pageChangeListener)
    }

    fun showLoadError(reason: String) {
        messenger.showIdMessage(
            mediaPagerUi.container,
            R.string.fw_could_not_load_media_attachments,
            emptyArray(),
            null
        )
        Lumber.error(reason)
    }

    fun showMedia(items: List<FatMedia<RemoteAndDeviceCreatable<UUID>>>) {
        this.items = items
        val indexOfCurrentFile = items.indexOfFirst {
            val origin = it.origin
            // Media from a form section record input value must also have an fsrivId equal to
            // mediaSourceEntityId; other origins match on media id alone. With no match,
            // indexOfFirst returns -1, and coerceAtLeast turns it into page 0.
            when {
                origin is FatMedia.MediaOrigin.FromFormSectionRecordInputValue -> {
                    it.media.id == currentMediaId && origin.fsrivId == mediaSourceEntityId
                }
                else -> it.media.id == currentMediaId
            }
        }.coerceAtLeast(0)
        pagerAdapter.setItems(items)
        // The pager may not report a selection when the index does not change, which is why the
        // listener is called directly below.
        mediaPagerUi.viewPager.setCurrentItem(indexOfCurrentFile, false)

        //Refresh the initial page
        pageChangeListener.onPageSelected(indexOfCurrentFile)
    }

    fun restoreState(savedState: Bundle) {
        // Replaces the starting id, so after a restore the pager reopens on the page last shown.
        currentMediaId = BundleHelper.getUuid(
            savedState,
            CURRENT_MEDIA_ID_KEY
        )
    }

    fun saveState(): Bundle {
        return Bundle().also { bundle ->
            BundleHelper.putUuid(bundle, CURRENT_MEDIA_ID_KEY, currentMediaId)
        }
    }


    companion object {
        private val CURRENT_MEDIA_ID_KEY = "${PhotosView::class.qualifiedName}.current_media_id"
    }
}
