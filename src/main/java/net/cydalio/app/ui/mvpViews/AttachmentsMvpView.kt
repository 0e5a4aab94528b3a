/*
 * Shows a list of attachments as a swipeable media pager. The constructor gives the screen's view
 * pager a MediaPagerAdapter and hands both to a MediaPagerPresenter, which owns the current-page
 * state. Attachment lists, load errors and state save and restore all pass straight through to
 * that presenter. Each DetailedAttachmentMultiHyperlink becomes a FatMedia whose origin records
 * the hyperlink's multiHyperlinkId.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import app.markup2.PermissionGuard
import app.presenters.AttachmentListPresenter
import app.report.MediaPagerAdapter
import app.ui.hyperlink.ToolbarPagerScreen
import com.bluelinelabs.conductor.Controller
import java.util.UUID
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.collections.SortedStore
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FatMedia
import net.cydalio.models.lib.buildAttachment

class AttachmentsMvpView(
    ui: ToolbarPagerScreen,
    controller: Controller,
    messenger: SnackbarPresenter,
    startWithFileWithId: UUID
) : BaseMvpView(ui.container.context), AttachmentListPresenter.AttachmentListView {

    private val pagerAdapter = MediaPagerAdapter(
        controller,
        viewPagerOffScreenPageLimit =
        ui.viewPager.also { it.setOffscreenPageLimit(1) }.offscreenPageLimit
    )

    private val mediaPresenter = MediaPagerPresenter(
        ui,
        messenger,
        pagerAdapter,
        startWithFileWithId
    )

    override fun showPermission(permission: PermissionGuard.PermissionCheck) {
        //Do nothing
    }

    private fun toMediaOrigin(link: DetailedAttachmentMultiHyperlink) =
        FatMedia.MediaOrigin.FromMultiHyperlink(link.multiHyperlinkId)

    private fun toMedia(link: DetailedAttachmentMultiHyperlink) = FatMedia<RemoteAndDeviceCreatable<UUID>>(
        link.buildAttachment(),
        toMediaOrigin(link)
    )

    override fun restoreSubClassState(savedState: Bundle) {
        mediaPresenter.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle? = mediaPresenter.saveState()

    override fun showError(reason: String) {
        mediaPresenter.showLoadError(reason)
    }

    /**
     * adapterItems is ignored; only the sorted store is mapped, in its order, into the pager's
     * media list.
     */
    override fun showAttachments(
        adapterItems: List<AdapterItem<*>>,
        sortedAttachments: SortedStore<DetailedAttachmentMultiHyperlink>
    ) {
        mediaPresenter.showMedia(
            sortedAttachments.map(this::toMedia)
        )
    }
}
