/*
 * Load event source whose start and stop do nothing, left for subclasses to override.
 */
package net.cydalio.app.ui.lib;

import app.loader.LoadEventSource;

public class BaseListener extends LoadEventSource {

  @Override
  public void start() {

  }

  @Override
  public void stop() {

  }
}
