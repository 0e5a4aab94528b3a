/*
 * Holds one immutable, serializable record placed at an X/Y position on a sheet of a project, with
 * creator and editor ids, server and device timestamps, and a nullable deletion time.
 */
package net.cydalio.models

import java.io.Serializable
import java.util.UUID

import org.joda.time.DateTime

/**
 * As a data class, its equality and hashing cover every field, timestamps included.
 */
data class MultiHyperlink(
        override val id: UUID,

        override val positionX: Int,
        override val positionY: Int,

        override val projectId: UUID,
        val sheetId: UUID,

        override val creatorUserId: Long,
        override val lastEditorUserId: Long,

        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,

        override val deletedAt: DateTime?
) : ProjectResource<UUID>, Positionable<UUID>, Serializable
