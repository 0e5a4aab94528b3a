/*
 * Acts as a factory function that creates a new TemplateCheckItemsTable over the database's
 * template check item queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TemplateCheckItemsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TemplateCheckItemsTable {
  override fun invoke(): TemplateCheckItemsTable {
    return TemplateCheckItemsTable(sqlDelightDatabase.templateCheckItemsQueries)
  }
}
