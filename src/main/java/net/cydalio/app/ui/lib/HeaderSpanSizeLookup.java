/*
 * Span size lookup for a grid RecyclerView. Positions that FullSpanCheck accepts fill the whole
 * row, and every other item takes one column.
 */
package net.cydalio.app.ui.lib;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  private final GridLayoutManager layoutManager;
  private final FullSpanCheck spanChecker;

  public HeaderSpanSizeLookup(GridLayoutManager layoutManager, FullSpanCheck spanChecker) {
    this.layoutManager = layoutManager;
    this.spanChecker = spanChecker;
  }

  @Override
  public int getSpanSize(int position) {
    if (spanChecker.isFullSpan(position)) {
      // Read from the layout manager on each call, so a changed span count applies at the next
      // layout.
      return layoutManager.getSpanCount();
    }
    return 1;
  }

  public interface FullSpanCheck {
    boolean isFullSpan(int position);
  }
}
