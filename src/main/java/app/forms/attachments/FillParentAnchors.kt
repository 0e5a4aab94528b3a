/*
 * Constraint block that links a ConstraintLayout child's top, start, end and bottom to its parent,
 * so the child is anchored on every side.
 */
package app.forms.attachments

import androidx.constraintlayout.compose.ConstrainScope

object FillParentAnchors : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.applyConstraints()
    }

    /**
     * Any sizing the child sets itself still applies on top of these links.
     */
    fun ConstrainScope.applyConstraints() {
        this.top.linkTo(this.parent.top)
        this.start.linkTo(this.parent.start)
        this.end.linkTo(this.parent.end)
        this.bottom.linkTo(this.parent.bottom)
    }
}
