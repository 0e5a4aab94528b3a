package app.presenters

import app.presenter.BasePresenter

/**
 * Presenter with no behavior of its own beyond BasePresenter.
 */
class NoOpPresenter(view: View) : BasePresenter<NoOpPresenter.View>(view) {
  interface View : app.presenter.View2
}
