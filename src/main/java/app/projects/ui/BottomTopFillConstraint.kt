/*
 * Constraint lambda that places an element below anchor and to the end of startAnchor, stretching
 * it down to the parent's bottom and across to the parent's end.
 */
package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BottomTopFillConstraint(
    private val anchor: ConstrainedLayoutReference,
    private val startAnchor: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(anchor.bottom)
            bottom.linkTo(parent.bottom)
            start.linkTo(startAnchor.end)
            end.linkTo(parent.end)
            // Width follows the start and end links, spanning from startAnchor's end to the
            // parent's end; height is left unset.
            width = Dimension.fillToConstraints
        }
    }
}
