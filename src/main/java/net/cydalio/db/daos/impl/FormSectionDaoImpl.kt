/*
 * Serves form sections, delegating the generic Dao operations to the sections table. It wraps the
 * active-sections lookup in QueryData so that the lookup can run later.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.models.FormSection

class FormSectionDaoImpl(
        private val formSectionsTable: FormSectionsTable)
    : Dao<FormSection, UUID> by formSectionsTable, FormSectionDao {

    override fun buildQueryDataForActiveSectionsIn(formId: UUID): QueryData<FormSection> {
        // tableName is the delegated one from formSectionsTable, so only section table changes
        // mark this result stale.
        return QueryData(
                listOf(tableName), false) {
            // Goes through findActiveSectionsIn with the captured formId, so the deferred and
            // direct paths share one table query.
            findActiveSectionsIn(formId)
        }
    }

    override fun findById(id: UUID): FormSection? =
            formSectionsTable.findById(id)

    override fun findActiveSectionsIn(formId: UUID): List<FormSection> =
        formSectionsTable.selectActiveSectionsFor(formId)

}
