/*
 * Supplies a Conductor controller whose view is just the toolbar layout, inflated without
 * attaching it to the container.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import net.cydalio.customViews.R

/**
 * Controller that only inflates the Toolbar provided by R.layout.fw_app_toolbar.
 */
class AppToolbarController : Controller() {
    protected override fun onCreateView(inflater: LayoutInflater,
                                        container: ViewGroup,
                                        savedViewState: Bundle?): View =
            inflater.inflate(R.layout.fw_app_toolbar, container, false)

    /**
     * The factory gives callers one creation point, returning a fresh controller on each call.
     */
    companion object Factory {
        fun create(): AppToolbarController = AppToolbarController()
    }
}
