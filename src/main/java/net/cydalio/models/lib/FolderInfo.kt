package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Model

/** The id and name of a folder, as folder lists show it. */
data class FolderInfo(override val id: UUID, val name: String) : Model<UUID>
