/*
 * Presenter that forwards bubble load results to its view, and on failure clears the list and
 * shows a reason supplied by the callback.
 */
package app.presenters

import app.data.loaders.BubbleListener
import app.presenter.BasePresenter
import app.presenter.View2
import net.cydalio.models.Bubble

class BubbleListPresenter(view: BubbleListView, private val callback: ReasonProvider) : BasePresenter<BubbleListPresenter.BubbleListView>(view), BubbleListener {
    interface ReasonProvider {
        fun getReason(): String
    }

    interface BubbleListView : View2 {
        fun showBubbles(bubbles: List<Bubble>)
        fun showError(reason: String)
    }

    override fun onLoadStarted() {

    }

    override fun onLoadFailed(throwable: Throwable) {
        view.showBubbles(listOf())
        view.showError(callback.getReason())
        // After updating the view the failure is rethrown, so it propagates to whoever delivered
        // this callback.
        throw throwable
    }

    override fun onBubblesLoaded(bubbles: List<Bubble>) {
        view.showBubbles(bubbles)
    }
}
