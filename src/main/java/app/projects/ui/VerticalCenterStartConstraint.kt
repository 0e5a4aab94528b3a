/*
 * Applies the same links as CenterStartConstraint: it centres the element vertically and pins its
 * start to the parent's start.
 */
package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object VerticalCenterStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            centerVerticallyTo(parent)
            start.linkTo(parent.start)
        }
    }
}
