/*
 * Constraint block linking all four edges of a composable to the parent's matching edges, spanning
 * the whole parent.
 */
package app.forms.attachments

import androidx.constraintlayout.compose.ConstrainScope

internal object FillParentLayout : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      top.linkTo(parent.top)
      start.linkTo(parent.start)
      end.linkTo(parent.end)
      bottom.linkTo(parent.bottom)
    }
  }
}
