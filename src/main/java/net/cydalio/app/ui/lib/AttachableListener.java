package net.cydalio.app.ui.lib;

import app.events.EventBus;

/**
 * Registers with the event bus on start and unregisters on stop. These methods are final;
 * subclasses add their own steps through afterStart and afterStop.
 */
public class AttachableListener extends BaseListener {

  private final EventBus registry;

  public AttachableListener(EventBus registry) {
    this.registry = registry;
  }

  @Override
  public final void start() {
    registry.register(this);
    afterStart();
  }

  protected void afterStart() {}

  // Subclasses ask their loader to reload when their events say the data changed or was destroyed.
  protected void refresh() {
    notifyReloadRequested();
  }

  protected void notifyDataDestroyed() {
    notifyReloadRequested();
  }

  protected void afterStop() {}

  @Override
  public final void stop() {
    registry.unregister(this);
    afterStop();
  }
}
