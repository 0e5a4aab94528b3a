/*
 * Builds the accept, undo and reject buttons of a multi-segment drawing controller from a layout
 * resource and styles them with toolbar drawables. inflate must run before any of the three view
 * properties is read, because they are lateinit and only assigned there. The accept and undo icons
 * switch between a colored and a gray version through a state drawable keyed on the enabled state.
 * The reject icon has no gray version and keeps the accent color.
 */
package net.cydalio.widgets.views.sheetView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import net.cydalio.customViews.R
import net.cydalio.widgets.lib.Colors
import net.cydalio.widgets.views.ToolbarUi
import net.cydalio.widgets.views.lib.Corner
import app.ui.DensityUtils

class MultiSegmentControllerUi(
  private val context: Context
) {
  /**
   * Icon size and stroke width are converted from dp to pixels once, at construction.
   */
  private val iconSize = DensityUtils.dpToPx(
    context,
    ToolbarUi.iconSize
  )
  private val strokeWidth =
    DensityUtils.dpToPx(
      context,
      ToolbarUi.padding
    ).toFloat()
  private val grayColor = Color.rgb(
    153,
    153,
    153
  )
  private val cornerRadius = ToolbarUi.backgroundColor

  /**
   * Callers can read these views, but only inflate sets them; reading one before inflate throws
   * UninitializedPropertyAccessException.
   */
  lateinit var acceptView: ImageView
    private set
  lateinit var undoView: ImageView
    private set
  lateinit var rejectView: ImageView
    private set

  private fun createAcceptIcon(): Drawable {
    val icon = net.cydalio.widgets.lib.Icons.Icon.fcv_sheet_tool_multi_segment_done
    return createStateDrawable(
      ToolbarUi.createIconStateList(
        context,
        icon,
        Color.rgb(98, 255, 98),
        iconSize
      ),
      ToolbarUi.createIconStateList(
        context,
        icon,
        grayColor,
        iconSize
      )
    )
  }

  private fun createUndoIcon(): Drawable {
    val icon = net.cydalio.widgets.lib.Icons.Icon.fcv_sheet_tool_multi_segment_undo
    return createStateDrawable(
      ToolbarUi.createIconStateList(
        context,
        icon,
        ToolbarUi.whiteColor,
        iconSize
      ),
      ToolbarUi.createIconStateList(
        context,
        icon,
        grayColor,
        iconSize
      )
    )
  }

  fun inflate(context: Context): View {
    val view = View.inflate(
      context,
      R.layout.layout_sheet_multi_segment_markup_drawing_controller,
      null
    )

    this.acceptView = view.findViewById(R.id.markup_accept)
    acceptView.setImageDrawable(createAcceptIcon())
    // Accept gets the top-corner background and reject the bottom-corner one, with undo between
    // them on a plain color drawable.
    acceptView.background = ToolbarUi.createCornerDrawable(strokeWidth, cornerRadius, Corner.TOP)

    undoView = view.findViewById(R.id.markup_undo)
    undoView.setImageDrawable(createUndoIcon())
    undoView.background = ToolbarUi.createColorDrawable(
      cornerRadius
    )

    this.rejectView = view.findViewById(R.id.markup_reject)
    rejectView.background = ToolbarUi.createCornerDrawable(strokeWidth, cornerRadius, Corner.BOTTOM)
    rejectView.setImageDrawable(
      ToolbarUi.createIconStateList(
        context,
        net.cydalio.widgets.lib.Icons.Icon.fcv_sheet_tool_multi_segment_cancel,
        Colors.getAccentColor(),
        iconSize
      )
    )

    return view
  }

  companion object {
    /**
     * The enabled entry must come first. A StateListDrawable uses the first matching state, and
     * the empty set matches every state, so swapping the two entries would always show the second
     * drawable.
     */
    fun createStateDrawable(
      selected: Drawable,
      regular: Drawable
    ): Drawable {
      return StateListDrawable().apply {
        addState(
          intArrayOf(android.R.attr.state_enabled), selected
        )
        addState(
          intArrayOf(), regular
        )
      }
    }
  }
}
