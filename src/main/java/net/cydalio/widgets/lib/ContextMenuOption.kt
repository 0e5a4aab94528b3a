/*
 * Defines the closed set of context-menu entries, each carrying an id, a title string resource and
 * an enabled flag. The constructor is private, so only the nested subclasses exist; each supplies
 * a default id from 0 to 4 and its own title, while isEnabled has no default and must always be
 * passed.
 */
package net.cydalio.widgets.lib

import net.cydalio.customViews.R

sealed class ContextMenuOption private constructor(
  val id: Int,
  val titleResId: Int,
  val isEnabled: Boolean) {

  companion object

  class DetailsOption(
    id: Int = 0,
    titleResId: Int = R.string.custom_views_details,
    isEnabled: Boolean) : ContextMenuOption(id, titleResId, isEnabled)

  class MoveOption(
    id: Int = 1,
    titleResId: Int = R.string.custom_views_move,
    isEnabled: Boolean) : ContextMenuOption(id, titleResId, isEnabled)

  class MoveResizeOption(
    id: Int = 2,
    titleResId: Int = R.string.custom_views_move_resize,
    isEnabled: Boolean) : ContextMenuOption(id, titleResId, isEnabled)

  class DuplicateOption(
    id: Int = 3,
    titleResId: Int = R.string.custom_views_duplicate,
    isEnabled: Boolean) : ContextMenuOption(id, titleResId, isEnabled)

  class DeleteOption(
    id: Int = 4,
    titleResId: Int = R.string.custom_views_delete,
    isEnabled: Boolean) : ContextMenuOption(id, titleResId, isEnabled)
}
