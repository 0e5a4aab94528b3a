/*
 * Adapts RfiAttachmentPresenter's view callbacks to a media pager. Attachments, load errors and
 * saved state all pass to a MediaPagerPresenter. That presenter shares one MediaPagerAdapter with
 * this class, and the adapter is built from the controller and the pager's offscreen limit.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import app.presenters.RfiAttachmentPresenter
import app.report.MediaPagerAdapter
import net.cydalio.app.ui.controllers.authenticated.RfiMediaPagingController
import app.ui.hyperlink.ToolbarPagerScreen
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.FatMedia
import java.util.UUID

class AttachmentPagerView(
  ui: ToolbarPagerScreen,
  controller: RfiMediaPagingController,
  messenger: SnackbarPresenter,
  startWithFileWithId: UUID
) : BaseMvpView(ui.container.context), RfiAttachmentPresenter.View2 {

  /**
   * apply sets the pager's offscreen page limit to 1, and the value read back goes to the adapter,
   * so the pager and the adapter use the same limit.
   */
  private val pagerAdapter = MediaPagerAdapter(
    controller, ui.viewPager.apply { offscreenPageLimit = OFFSCREEN_PAGER_LIMIT }.offscreenPageLimit
  )
  private val presenter = MediaPagerPresenter(
    ui, messenger, pagerAdapter, startWithFileWithId
  )

  /**
   * Save and restore go straight to the presenter; this class keeps no state of its own.
   */
  override fun restoreSubClassState(savedState: Bundle) {
    presenter.restoreState(savedState)
  }

  override fun saveSubClassState(): Bundle {
    return presenter.saveState()
  }

  companion object {
    private const val OFFSCREEN_PAGER_LIMIT = 1
  }

  override fun showError(reason: String) {
    presenter.showLoadError(reason)
  }

  override fun showAttachments(attachments: List<RfiAttachment>) {
    // Each attachment is wrapped as FatMedia, in the same order, before the presenter sees it.
    presenter.showMedia(attachments.map { FatMedia(it) })
  }

}
