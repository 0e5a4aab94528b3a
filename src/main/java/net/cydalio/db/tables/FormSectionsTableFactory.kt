/*
 * Each call returns a new FormSectionsTable that wraps the held database's formSectionsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormSectionsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormSectionsTable {
    override fun invoke() = FormSectionsTable(sqlDelightDatabase.formSectionsQueries)
}
