/*
 * Each invocation builds a fresh TemplateChecklistsTable wrapping the database's template
 * checklist queries for its table operations.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TemplateChecklistsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TemplateChecklistsTable {
  override fun invoke(): TemplateChecklistsTable {
    return TemplateChecklistsTable(sqlDelightDatabase.templateChecklistsQueries)
  }
}
