/*
 * Reuses span objects across passes over the same text. After reset, obtain hands out pooled spans
 * in order and asks the factory for a new one only when all pooled spans are taken. removeSpans
 * then detaches the pooled spans this pass did not hand out.
 */
package net.cydalio.app.ui.lib;

import android.text.Spannable;

import java.util.ArrayList;
import java.util.List;

import net.cydalio.app.lib.Factory;

/**
 * A simple pool to create and manage spans.
 */
public class SpanPool<T> {

  private final Factory<T> factory;

  /**
   * Index of the last span handed out since reset; -1 means none yet.
   */
  private int position = -1;

  private final List<T> items = new ArrayList<>();

  public SpanPool(Factory<T> factory) {
    this.factory = factory;
  }

  public T obtain() {
    if (items.size() == 0 || position == items.size() - 1) {
      T ret = factory.create();
      position = items.size();
      items.add(ret);
      return ret;
    } else {
      return items.get(++position);
    }
  }

  public void removeSpans(Spannable editable) {
    int position = this.position;
    // Starts just after position. For example, after reset with nothing obtained, every pooled
    // span is removed.
    while (++position >= 0 && position < items.size()) {
      editable.removeSpan(items.get(position));
    }
  }

  public void reset() {
    position = -1;
  }
}
