/*
 * Constraint block that pins a composable to the parent's start edge and centers it vertically.
 */
package app.forms.attachments

import androidx.constraintlayout.compose.ConstrainScope

internal object StartCenterLayout : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      start.linkTo(parent.start)
      centerVerticallyTo(parent)
    }
  }
}
