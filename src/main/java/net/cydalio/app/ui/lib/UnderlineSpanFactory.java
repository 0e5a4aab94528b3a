/*
 * Span factory for SpanPool that makes a new UnderlineSpan on each call.
 */
package net.cydalio.app.ui.lib;

import android.text.style.UnderlineSpan;

import net.cydalio.app.lib.Factory;

public class UnderlineSpanFactory implements Factory<UnderlineSpan> {
  @Override public UnderlineSpan create() {
    return new UnderlineSpan();
  }
}
