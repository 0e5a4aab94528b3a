/*
 * Declares a presenter with no behaviour of its own over a marker view.
 */
package app.presenters

import app.presenter.BasePresenter
import app.presenter.View2

class PlaceholderPresenter(view: PlaceholderView): BasePresenter<PlaceholderPresenter.PlaceholderView>(view) {

    interface PlaceholderView : View2
}
