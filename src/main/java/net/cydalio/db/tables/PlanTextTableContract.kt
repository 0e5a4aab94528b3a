/*
 * Fixes the table name for plan text tables and leaves every storage operation to implementers.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.models.PlanText

interface PlanTextTableContract : Table<PlanText, UUID> {
  override val tableName: TableName
    get() = TableName.PLAN_TEXT
}
