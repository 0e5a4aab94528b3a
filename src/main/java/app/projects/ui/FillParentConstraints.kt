package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraints which link all four edges to the parent
 */
private object FillParentConstraints : (ConstrainScope) -> Unit {
  /**
   * Links every edge to the parent; with no width or height set, the element keeps its own size.
   */
  override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    bottom.linkTo(parent.bottom)
  }
}
