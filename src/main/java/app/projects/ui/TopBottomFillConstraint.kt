/*
 * Constraint lambda that places an element above anchor and to the end of startAnchor, starting
 * from the parent's top.
 */
package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TopBottomFillConstraint(
    private val anchor: ConstrainedLayoutReference,
    private val startAnchor: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            bottom.linkTo(anchor.top)
            start.linkTo(startAnchor.end)
            end.linkTo(parent.end)
            // Both dimensions follow their links, so the element stretches from the parent's top
            // to anchor's top and from startAnchor's end to the parent's end.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
