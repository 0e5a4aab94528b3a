/*
 * Links a ConstraintLayout child to all four parent edges, with the same links as the anchors
 * object.
 */
package app.forms.attachments

import androidx.constraintlayout.compose.ConstrainScope

object FillParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.applyConstraints()
    }

    /**
     * Kept as an extension so invoke simply forwards the scope it receives.
     */
    fun ConstrainScope.applyConstraints() {
        this.top.linkTo(this.parent.top)
        this.start.linkTo(this.parent.start)
        this.end.linkTo(this.parent.end)
        this.bottom.linkTo(this.parent.bottom)
    }
}
