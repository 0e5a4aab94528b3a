package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraints for an element placed after [leftRef] and below [aboveRef].
 *
 * [leftRef] - element to the left from this one
 * [aboveRef] - element above this one
 */
private class ToolbarConstraints(
    private val leftRef: ConstrainedLayoutReference,
    private val aboveRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  /**
   * Only start and top are linked, so the element keeps its own size.
   */
  override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
    start.linkTo(leftRef.end)
    top.linkTo(aboveRef.bottom)
  }
}
