/*
 * A UUID-keyed model with an optional assignee and creator group and a required creator user.
 */
package net.cydalio.models

import java.util.UUID

interface PmModel : Model<UUID> {
    val assigneeUserId: Long?
    val creatorPmGroupId: UUID?
    val creatorUserId: Long
}
