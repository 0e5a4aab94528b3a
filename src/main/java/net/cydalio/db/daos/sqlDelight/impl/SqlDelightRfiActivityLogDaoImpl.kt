/*
 * Exposes the RFI activity log table as its DAO by delegating all Dao operations to it.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiActivityLogDao
import net.cydalio.db.tables.sqlDelight.RfiActivityLogsTable
import net.cydalio.models.RfiActivityLog

class SqlDelightRfiActivityLogDaoImpl(
    private val rfiActivityLogsTable: RfiActivityLogsTable,
) : Dao<RfiActivityLog, UUID> by rfiActivityLogsTable, RfiActivityLogDao
