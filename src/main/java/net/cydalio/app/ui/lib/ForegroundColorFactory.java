/*
 * Span factory for SpanPool that makes a new ForegroundColorSpan in the color given at
 * construction.
 */
package net.cydalio.app.ui.lib;

import android.text.style.ForegroundColorSpan;

import net.cydalio.app.lib.Factory;

public class ForegroundColorFactory implements Factory<ForegroundColorSpan> {

  private final int color;

  public ForegroundColorFactory(int color) {
    this.color = color;
  }

  @Override public ForegroundColorSpan create() {
    return new ForegroundColorSpan(color);
  }
}
