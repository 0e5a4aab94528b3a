package app.forms.attachments

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constrains an item to the start edge and vertical center of its
 * layout parent.
 */
internal object StartCenterConstraint : (ConstrainScope) -> Unit {
    /**
     * Only start and vertical center are linked, so the item keeps its own width and height.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.centerVerticallyTo(constrainAs.parent)
    }
}
