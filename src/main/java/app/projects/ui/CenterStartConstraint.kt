/*
 * Constraint lambda that centres an element vertically in its parent and pins its start to the
 * parent's start edge.
 */
package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            centerVerticallyTo(parent)
            start.linkTo(parent.start)
        }
    }
}
