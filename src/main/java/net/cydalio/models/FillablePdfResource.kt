/*
 * Project resource keyed by UUID, adding a name and file URL.
 */
package net.cydalio.models

import java.util.UUID

interface FillablePdfResource : ProjectResource<UUID> {
    val name: String
    val fileUrl: String
}
