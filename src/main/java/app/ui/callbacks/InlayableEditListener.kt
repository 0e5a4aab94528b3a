/*
 * Receives property edits for one inlayable. Each call names its target by UUID and InlayableType
 * together with a single new value: fill state, text, thickness, opacity, color, size or rotation.
 */
package app.ui.callbacks

import app.fields.Inlayable.InlayableType2 as InlayableType
import java.util.UUID

interface InlayableEditListener {
  // Fill
  fun setFilled(
    fillState: Boolean,
    inlayableId: UUID,
    inlayableType: InlayableType
  )

  /**
   * Both inlayableId and inlayableType are passed, so the implementer can find the target without
   * looking up its type.
   */
  fun setText(
    text: String,
    inlayableId: UUID,
    inlayableType: InlayableType
  )

  // Thickness
  fun setThickness(
    thickness: Int,
    inlayableId: UUID,
    inlayableType: InlayableType
  )

  /**
   * Set opacity
   *
   * @param opacity The new opacity value
   */
  fun setOpacity(
    opacity: Int,
    inlayableId: UUID,
    inlayableType: InlayableType
  )

  /**
   * Set the stroke color.
   */
  fun setColor(
    color: Int,
    inlayableId: UUID,
    inlayableType: InlayableType)

  /**
   * Size is a separate setting from thickness; both arrive as plain Ints.
   */
  fun setSize(
    size: Int,
    inlayableId: UUID,
    inlayableType: InlayableType)

  fun setRotation(
    rotation: Int,
    inlayableId: UUID,
    inlayableType: InlayableType
  )
}
