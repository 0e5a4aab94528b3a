package app.projects.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import net.cydalio.models.lib.FatProject

/**
 * Constraints for an element below [aboveRef] and after [startRef].
 *
 * [aboveRef] - element whose bottom and end this one is linked to
 * [startRef] - element whose end this one starts at
 * [project] - sample projects always show the element
 * [subtitle] - for other projects the element is hidden if this has no value
 */
private class ProjectItemConstraints(
    private val aboveRef: ConstrainedLayoutReference,
    private val startRef: ConstrainedLayoutReference,
    private val project: FatProject,
    private val subtitle: String?,
) : (ConstrainScope) -> Unit {
  override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
    bottom.linkTo(parent.bottom)
    top.linkTo(aboveRef.bottom)
    start.linkTo(startRef.end)
    // End aligns with the end of [aboveRef], not the parent, so both elements share one right
    // edge.
    end.linkTo(aboveRef.end)
    width = Dimension.fillToConstraints

    // Sample projects keep the element visible even without a subtitle; otherwise a null or empty
    // subtitle hides it.
    visibility = if (project.isSample || subtitle.isNullOrEmpty().not()) {
      Visibility.Visible
    } else {
      // Gone, not Invisible, so the element takes no space.
      Visibility.Gone
    }
  }
}
