/*
 * Base controller that splits view building into createUi, which makes a ViewFactory, and bindUi,
 * which wires up that factory once the view is attached. createView keeps the factory weakly and
 * tags the root view with it. onAttach then passes the factory to bindUi, or calls
 * logNullComponent if it is gone.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseController
import net.cydalio.app.R
import net.cydalio.app.lib.logNullComponent
import net.cydalio.app.ui.lib.ViewFactory
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

abstract class UiController<C : Any, V : ViewFactory> protected constructor(
    callbackInterface: KClass<C>? = null,
    args: Bundle = Bundle.EMPTY
) : BaseController<C>(callbackInterface, args) {
    private var uiRef: WeakReference<V>? = null

    abstract fun createUi(): V
    abstract fun bindUi(ui: V)

    /**
     * Final, so subclasses cannot skip storing the factory that onAttach later binds.
     */
    final override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
        createUi().let { ui ->
            uiRef = WeakReference(ui)
            ui.createView(container.context)
                .also { it.setTag(R.id.fw_controller_view_tag_id, ui) }
        }

    protected final override fun onAttach(view: View) {
        super.onAttach(view)
        // Binding runs on every attach, so bindUi must be able to run more than once for the same
        // UI.
        uiRef?.get()?.let(this::bindUi) ?: logNullComponent()
    }

    /** The blank screen laid over the current one while the app is in the background. */
    class Cover : UiController<Any, Cover.Blank>() {
        /**
         * Produces a bare View with no content; Cover's bindUi therefore has nothing to wire.
         */
        class Blank : ViewFactory {
            override fun createView(context: Context): View = View(context)
        }

        override val screenName: String = "UiController.Cover"

        override fun createUi() = Blank()

        override fun bindUi(ui: Blank) {}
    }

    companion object {
        /**
         * Always returns a new Cover.
         */
        fun newInstance(): UiController<*, *> = Cover()
    }
}
