/*
 * Drives a tutorial pager with Prev, Next and Done buttons whose visibility follows a three-way
 * page state. The pager reports each selection through onPageSelected, which works out the state
 * from the position and the adapter's count and then refreshes the buttons. The state is written
 * to and read back from the instance Bundle, so the buttons match the page after the controller is
 * recreated. The UI is held only weakly, so button updates do nothing once it has been collected.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.os.Bundle
import android.view.View
import app.auth.TutorialPager
import app.ui.hyperlink.TutorialUi
import app.prefs.BundleHelper
import app.canvas.widgets.setInvisible
import java.lang.ref.WeakReference

class TutorialController : UiController<TutorialController.FinishListener, TutorialUi>(
    TutorialController.FinishListener::class
), TutorialPager.PageSelectionListener {
    private enum class PageState {
        FIRST_PAGE,
        MIDDLE_PAGE,
        LAST_PAGE
    }

    companion object Factory {
        private val PAGE_STATE_KEY = "${TutorialController::class.qualifiedName}.page_state_key"

        fun create(): TutorialController = TutorialController()
    }

    interface FinishListener {
        fun onFinish()
    }

    private val pagerHelper = TutorialPager(this)
    private var uiRef: WeakReference<TutorialUi>? = null
    /**
     * Starts at FIRST_PAGE so that the first updateButtons call shows only Next before any page is
     * selected.
     */
    private var pageState = PageState.FIRST_PAGE

    private fun bindClickListeners(ui: TutorialUi) {
        ui.buttonPrev.setOnClickListener { goToPreviousPage(ui, it) }
        ui.buttonNext.setOnClickListener { goToNextPage(ui, it) }
        ui.buttonDone.setOnClickListener(::onFinishClicked)

        // This works only because bindUi sets uiRef before calling here; otherwise the first
        // refresh would find no UI and leave the buttons unchanged.
        updateButtons()
    }

    private fun goToPreviousPage(ui: TutorialUi, v: View) {
        ui.viewPager.currentItem -= 1
    }

    private fun goToNextPage(ui: TutorialUi, v: View) {
        ui.viewPager.currentItem += 1
    }

    private fun onFinishClicked(v: View) {
        callbackTarget?.onFinish()
    }

    private fun updateButtons() {
        uiRef?.get()?.let { ui ->
            when (pageState) {
                PageState.FIRST_PAGE -> {
                    ui.buttonPrev.hide()
                    ui.buttonNext.show()
                    ui.buttonDone.hide()
                }
                PageState.LAST_PAGE -> {
                    ui.buttonPrev.show()
                    ui.buttonNext.setInvisible()
                    ui.buttonDone.show()
                }
                PageState.MIDDLE_PAGE -> {
                    ui.buttonPrev.show()
                    ui.buttonNext.show()
                    ui.buttonDone.hide()
                }
            }
        }
    }

    override val screenName: String = "TutorialController"

    override fun createUi() = TutorialUi()

    override fun bindUi(ui: TutorialUi) {
        uiRef = WeakReference(ui)
        pagerHelper.bindViewPager(ui.viewPager)
        bindClickListeners(ui)
    }

    override fun onPageSelected(position: Int) {
        uiRef?.get()?.viewPager?.adapter?.let { pagerAdapter ->
            pageState = when (position) {
                0 -> PageState.FIRST_PAGE
                pagerAdapter.count - 1 -> PageState.LAST_PAGE
                else -> PageState.MIDDLE_PAGE
            }
        }
        // This runs even when the UI or adapter is missing, in which case the old state is kept
        // and the refresh does nothing.
        updateButtons()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The current state is passed as the fallback, so a Bundle without the key leaves
        // pageState unchanged.
        pageState = BundleHelper.getSerializable(savedInstanceState, PAGE_STATE_KEY, pageState)!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BundleHelper.putSerializable(outState, PAGE_STATE_KEY, pageState)
    }
}
