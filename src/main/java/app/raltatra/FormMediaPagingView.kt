/*
 * Adapts the toolbar pager screen to FormMediaView by delegating to a MediaPagerPresenter built
 * over a MediaPagerAdapter. Attachment lists, error messages and saved-state Bundles all pass
 * straight through to that presenter.
 */
package app.raltatra

import android.os.Bundle
import app.raltatra.FormMediaPresenter.FormMediaView
import app.report.MediaPagerAdapter
import app.ui.hyperlink.ToolbarPagerScreen
import java.util.UUID
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.MediaPagerPresenter
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.FatMedia

class FormMediaPagingView constructor(ui: ToolbarPagerScreen, controller: FormMediaPagingController, messenger: SnackbarPresenter, startWithFileWithId: UUID, recordInputValueId: UUID) : BaseMvpView(ui.container.getContext()), FormMediaView {
    private val pagerAdapter: MediaPagerAdapter
    private val presenter: MediaPagerPresenter

    init {
        // The limit is set before the adapter is created because the adapter receives the value
        // read back from the pager, here 1.
        ui.viewPager.setOffscreenPageLimit(1)
        this.pagerAdapter = MediaPagerAdapter(controller, ui.viewPager.getOffscreenPageLimit())
        this.presenter = MediaPagerPresenter(ui, messenger, this.pagerAdapter, startWithFileWithId, recordInputValueId)
    }

    /**
     * The pager presenter owns what is restored here and what saveSubClassState returns.
     */
    override fun restoreSubClassState(savedState: Bundle) {
        this.presenter.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return this.presenter.saveState()
    }

    override fun showError(reason: String) {
        this.presenter.showLoadError(reason)
    }

    override fun showAttachments(attachments: List<FatMedia<RemoteAndDeviceCreatable<UUID>>>) {
        this.presenter.showMedia(attachments)
    }
}
