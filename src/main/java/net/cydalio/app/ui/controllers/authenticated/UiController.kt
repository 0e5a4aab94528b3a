/*
 * Base controller that builds its view from a ViewFactory and forwards attach and detach to typed
 * hooks. createView makes the factory, keeps it weakly and tags the root view with it. onAttach
 * and onDetach then look the factory up and call onUiAttached or onUiDetached.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.ArgsController
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import net.cydalio.app.R
import net.cydalio.app.lib.logNullComponent
import net.cydalio.app.ui.lib.ViewFactory

abstract class UiController<C : Any, V : ViewFactory>(
    callbackInterface: KClass<C>? = null,
    args: Bundle = Bundle.EMPTY
) : ArgsController<C>(callbackInterface, args) {

    /**
     * Held weakly. If the factory is collected, attach logs the problem and skips onUiAttached.
     */
    private var viewRef: WeakReference<V>? = null

    final override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        val ui = createUi()
        viewRef = WeakReference(ui)
        val outerLayout = ui.createView(container.context)
        // Lets code that holds only the root view reach its factory.
        outerLayout.setTag(R.id.fw_controller_view_tag_id, ui)
        return outerLayout
    }

    abstract fun createUi(): V

    final override fun onAttach(view: View) {
        super.onAttach(view)
        val ui = viewRef?.get()
        if (ui == null) {
            logNullComponent()
            return
        }
        onUiAttached(ui)
    }

    final override fun onDetach(view: View) {
        super.onDetach(view)
        viewRef?.get()?.let { ui ->
            onUiDetached(ui)
        }
    }

    open fun onUiDetached(ui: V) {}

    abstract fun onUiAttached(ui: V)

}
