package mvp

import app.presenter.View2

/**
 * A presenter's view that keeps saved state (SavedStateView): a View2 that can also be
 * invalidated when its presenter lets go of it.
 */
interface View : View2 {
    fun invalidate() {}
}
