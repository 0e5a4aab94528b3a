/*
 * Creates the Adapter for the remote report templates table from a shared UUID adapter and the
 * report template event enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_report_templates
import net.cydalio.models.remoteModels.RemoteReportTemplate

object RemoteReportTemplateAdapter {

    /**
     * The shared uuidColumnAdapter fills the first three slots, and the event adapter must stay in
     * the fourth and last one.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteReportTemplate.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_report_templates.Adapter =
        Remote_report_templates.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter,
        )
}
