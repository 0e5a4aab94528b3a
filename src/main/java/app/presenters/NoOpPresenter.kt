/*
 * Presenter with no behaviour beyond BasePresenter.
 */
package app.presenters

import app.presenter.BasePresenter

class NoOpPresenter(view: View2) : BasePresenter<NoOpPresenter.View2>(view) {
  interface View2 : app.presenter.View2
}
