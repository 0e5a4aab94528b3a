/*
 * Wires the remote spec sections table's Adapter from one shared UUID column adapter and the spec
 * section event enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_spec_sections
import net.cydalio.models.remoteModels.RemoteSpecSection

object RemoteSpecSectionAdapter {

    /**
     * The uuidColumnAdapter fills four positional slots, and apiEventAdapter must stay fifth and
     * last.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteSpecSection.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_spec_sections.Adapter =
        Remote_spec_sections.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
