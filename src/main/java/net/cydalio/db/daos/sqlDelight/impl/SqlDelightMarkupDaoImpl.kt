/*
 * Implements MarkupDao over MarkupsTable, with generic Dao operations delegated to the table, and
 * builds lazily run queries for one markup or for a sheet's markups. User details are not read
 * from a table here: the injected Callback looks up the creator and last editor for each markup.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.MarkupDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.MarkupsTable
import net.cydalio.models.Markup
import net.cydalio.models.User
import net.cydalio.models.lib.FatMarkup

class SqlDelightMarkupDaoImpl(
  private val markupsTable: MarkupsTable,
  private val callback: Callback
) : Dao<Markup, UUID> by markupsTable,
  MarkupDao {
  /**
   * This query lists TableName.USERS next to the markup table because its result also carries user
   * names and emails. If selectActiveMarkup returns null, the lambda yields null.
   */
  override fun buildQueryDatumForActiveFatMarkup(markupId: UUID, userId: Long) =
    QueryDatum(
      listOf(tableName, TableName.USERS),
      false
    ) {
      markupsTable
        .selectActiveMarkup(markupId, userId)
        ?.let {
          // Two callback lookups are made even when both ids are equal. A user the callback cannot
          // find leaves that user's three fields null.
          val creator = callback.findUserById(it.creatorUserId)
          val lastEditor = callback.findUserById(it.lastEditorUserId)
          FatMarkup(
            it,
            creator?.firstName,
            creator?.lastName,
            creator?.email,
            lastEditor?.firstName,
            lastEditor?.lastName,
            lastEditor?.email
          )
        }
    }

  override fun buildQueryDataForActiveMarkupsFor(sheetId: UUID, userId: Long) =
    QueryData(
      listOf(tableName),
      false
    ) { markupsTable.selectActiveMarkupsFor(sheetId, userId) }

  override fun deleteAllMarkupsIn(projectId: UUID) = markupsTable.deleteAllMarkupsIn(projectId)

  /**
   * Lets the caller supply the user lookup; returning null for an unknown id is allowed.
   */
  interface Callback {
    fun findUserById(id: Long): User?
  }
}
