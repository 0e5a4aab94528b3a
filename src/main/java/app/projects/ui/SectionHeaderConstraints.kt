/*
 * Constraint lambda that pins a header to the parent's top, above belowRef and after startRef, and
 * stretches it to the parent's end.
 */
package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class SectionHeaderConstraints(
    private val belowRef: ConstrainedLayoutReference,
    private val startRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
    top.linkTo(parent.top)
    bottom.linkTo(belowRef.top)
    start.linkTo(startRef.end)
    end.linkTo(parent.end)
    // fillToConstraints makes the width span exactly from startRef's end to the parent's end.
    width = Dimension.fillToConstraints
  }
}
