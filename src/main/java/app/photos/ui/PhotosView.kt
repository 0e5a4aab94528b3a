/*
 * Adapts the attachments view contract to a media pager screen. PhotosView takes the sorted
 * attachments from the presenter, wraps each one as FatMedia, and hands the list to a
 * MediaPagerPresenter that drives the screen's view pager. Load errors and saved state also go to
 * that presenter, and the filter name becomes the toolbar subtitle.
 */
package app.photos.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Controller
import java.util.UUID
import app.attachments2.AttachmentsPresenter
import app.report.MediaPagerAdapter
import app.ui.hyperlink.ToolbarPagerScreen
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.MediaPagerPresenter
import app.markup2.PermissionGuard
import net.cydalio.models.Attachment
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatMedia
import adapter.AdapterItem

class PhotosView(ui: ToolbarPagerScreen, controller: Controller, messenger: SnackbarPresenter, startWithFileWithId: UUID) : BaseMvpView(ui.container.context),
    AttachmentsPresenter.AttachmentsView {
    /**
     * Runs before pagerAdapter below is initialized, so the adapter reads a limit of 1.
     */
    init {
        ui.viewPager.offscreenPageLimit = 1
    }

    private val pagerAdapter = MediaPagerAdapter(controller, ui.viewPager.offscreenPageLimit, false)
    private val adapter = MediaPagerPresenter(ui, messenger, pagerAdapter, startWithFileWithId)
    private var toolbar: Toolbar? = ui.toolbar

    override fun saveSubClassState() = adapter.saveState()

    override fun restoreSubClassState(savedState: Bundle) {
        adapter.restoreState(savedState)
    }

    /**
     * Only the sorted store is used, and a null store shows an empty pager. adapterItems and the
     * folder count are ignored.
     */
    override fun showAttachments(adapterItems: List<AdapterItem<*>>, sortedItems: SortedStore<Attachment>?, totalNumberOfActiveFolders: Int) {
        adapter.showMedia(sortedItems?.map { FatMedia(it) } ?: emptyList())
    }

    /**
     * Permission checks have no effect on this view.
     */
    override fun showPermission(permission: PermissionGuard.PermissionCheck) = Unit

    override fun showError(reason: String) {
        adapter.showLoadError(reason)
    }

    override fun showFilterName(filterName: String) {
        // Does nothing when the screen has no toolbar.
        toolbar?.subtitle = filterName
    }

}
