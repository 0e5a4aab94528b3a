package app.forms.attachments

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constrains an item to all four edges of its layout parent.
 */
internal object ParentEdgesConstraint : (ConstrainScope) -> Unit {
    /**
     * Linking all four edges pins the item to the parent bounds, so its size follows the parent.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
