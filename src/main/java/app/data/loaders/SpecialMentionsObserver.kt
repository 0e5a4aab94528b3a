/*
 * Connects a SpecialMentionController to a weakly held listener between onStart and onStop.
 * onStart makes this object the controller's listener and registers the controller on the event
 * bus. onStop undoes both, so the calls should come in pairs.
 */
package app.data.loaders

import app.callbacks.SpecialMentionsListener
import app.events.EventBus
import app.presenter.Presenter
import net.cydalio.app.ui.lib.specialMentions.SpecialMentionController
import java.lang.ref.WeakReference

class SpecialMentionsObserver(
    private val specialMentionsManager: SpecialMentionController,
    private val eventBus: EventBus,
    private val listenerWr: WeakReference<SpecialMentionsListener>
) :
    Presenter.Listener,
    SpecialMentionController.MentionStringsListener {

    override fun onMentionStrings(specialMentionStrings: List<String>) {
        listenerWr.get()?.onSpecialMentionsLoaded(specialMentionStrings)
    }

    override fun onStart() {
        // This must come before registration so this observer is already set as the controller's
        // listener.
        specialMentionsManager.listener = this
        // The manager itself receives the bus events
        eventBus.register(specialMentionsManager)
    }

    override fun onStop() {
        // Clearing the listener keeps the controller from calling back into this observer after
        // stop.
        specialMentionsManager.listener = null
        eventBus.unregister(specialMentionsManager)
    }

}
