/*
 * Provides form sections from formSectionsTable, delegating generic Dao calls to it and adding
 * project-wide deletion and lookup of a form's active sections. buildQueryDataForActiveSectionsIn
 * wraps findActiveSectionsIn in a deferred lambda, with the delegated tableName as its only source
 * table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.models.FormSection

internal class SqlDelightFormSectionDaoImpl(
    private val formSectionsTable: FormSectionsTable,
) : Dao<FormSection, UUID> by formSectionsTable,
    FormSectionDao {
    override fun deleteAllFormSectionsIn(projectId: UUID) {
        formSectionsTable.deleteAllFormSectionsIn(projectId)
    }

    /**
     * Nothing runs until the lambda is invoked, and each invocation repeats the lookup for the
     * captured formId.
     */
    override fun buildQueryDataForActiveSectionsIn(formId: UUID): QueryData<FormSection> {
        return QueryData(
            sourceTables = listOf(this.tableName),
            isUserRoleDependent = false,
            query = {
                findActiveSectionsIn(formId)
            },
        )
    }

    override fun findActiveSectionsIn(formId: UUID): List<FormSection> {
        return formSectionsTable.selectActiveSectionsFor(formId)
    }
}
