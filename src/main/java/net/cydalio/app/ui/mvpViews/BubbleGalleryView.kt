/*
 * Adapts the bubble list view contract to a generic media pager. Incoming bubbles are wrapped
 * one-to-one as FatMedia and handed to a MediaPagerPresenter, which feeds the MediaPagerAdapter
 * built in init. Saving state, restoring state and error display are all passed straight through
 * to that presenter. Init has to set the pager's offscreen limit before building the adapter.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import java.util.UUID
import app.presenters.BubbleListPresenter
import app.report.MediaPagerAdapter
import net.cydalio.app.ui.controllers.authenticated.TaskMediaPagingController
import app.ui.hyperlink.ToolbarPagerScreen
import net.cydalio.app.ui.lib.SnackbarPresenter as MessageDispatcher
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatMedia

/**
 * Bubble gallery screen: a view around the generic media pager
 */
internal class BubbleGalleryView(
        ui: ToolbarPagerScreen,
        messenger: MessageDispatcher,
        controller: TaskMediaPagingController,
        startWithFileWithId: UUID)
    : BaseMvpView(ui.container.context), BubbleListPresenter.BubbleListView{
    private val pagerAdapter: MediaPagerAdapter

    private val presenter: MediaPagerPresenter

    init {
        ui.viewPager.offscreenPageLimit = 1
        // The adapter is given the limit read back from the pager, so the assignment above must
        // run first or the two values could differ.
        pagerAdapter = MediaPagerAdapter(controller, ui.viewPager.offscreenPageLimit)
        presenter = MediaPagerPresenter(ui, messenger, pagerAdapter,
                startWithFileWithId)
    }

    override fun showBubbles(bubbles: List<Bubble>) {
        // Each bubble becomes one FatMedia, and the list keeps the input order. The ArrayList is
        // presized to the bubble count. An empty list is passed on as an empty media list.
        presenter.showMedia(bubbles.mapTo(ArrayList(bubbles.size), { FatMedia(it) }))
    }

    override fun restoreSubClassState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle? {
        // Returns whatever the presenter returns, so the result may be null.
        return presenter.saveState()
    }

    override fun showError(reason: String) {
        presenter.showLoadError(reason)
    }
}
