/*
 * Pairs a Group with its display title and a locked flag.
 */
package app.fields

import net.cydalio.app.ui.lib.Group

data class GroupInfo(val group: Group, val groupTitle: String, val isLocked: Boolean)
