/*
 * Ties event bus registration to the presenter listener lifecycle: registered on start,
 * unregistered on stop.
 */
package app.listitems

import app.events.EventBus
import app.presenter.Presenter

abstract class EventBusSubscriberBase(private val eventBus: EventBus) :
    Presenter.Listener {
  override fun onStop() {
    eventBus.unregister(this)
  }

  override fun onStart() {
    eventBus.register(this)
  }
}
