/*
 * Extends Inlayable with a drawing order, a stroke width and an attach listener. It also defines
 * the permission set and the callback through which markup actions such as duplicate, delete and
 * view details are reported.
 */
package net.cydalio.widgets.components

import java.util.UUID
import net.cydalio.geo.GeoData

interface MarkupInlayable : ComponentSurface, Inlayable {
    val zOrder: Int

    val strokeWidth: Float?

    fun setListener(listener: Listener?)

    interface Listener {
        fun onMarkupAttached(markupId: UUID, geoData: GeoData)
    }

    /**
     * Holder for per-markup permissions, returned by Callback.permissionsFor.
     */
    class ActionPermissions(
        val canViewDetails: Boolean,
        val canMoveOrResize: Boolean,
        val canDuplicate: Boolean,
        val canDelete: Boolean,
    )

    interface Callback {
        fun onOptionSelected(option: Int)
        fun onDuplicate(markupId: UUID)
        fun onDelete(markupId: UUID)

        // Permissions
        fun permissionsFor(markupId: UUID): ActionPermissions

        fun onViewDetails(markupId: UUID)
    }
}
