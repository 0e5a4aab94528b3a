/*
 * Assembles the Projects table adapter from a shared UUID adapter, a shared date-time adapter and
 * four enum adapters, one for each enum-typed column.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Projects
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId

internal object ProjectAdapter {
    /**
     * Each enum adapter is typed to a separate enum: TargetBackendId for anchor_region, and
     * Project's ManPowerUnit, MeasurementUnit and PlanName for the other three. The single
     * date-time adapter is reused for seven timestamps, including archived_at and blocked_at, so a
     * change to it affects all of them.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        anchorRegionAdapter: EnumColumnAdapter<TargetBackendId>,
        manPowerUnitAdapter: EnumColumnAdapter<Project.ManPowerUnit>,
        measurementUnitAdapter: EnumColumnAdapter<Project.MeasurementUnit>,
        planNameAdapter: EnumColumnAdapter<Project.PlanName>
    ): Projects.Adapter = Projects.Adapter(
        idAdapter = uuidColumnAdapter,
        anchor_regionAdapter = anchorRegionAdapter,
        plan_nameAdapter = planNameAdapter,
        man_power_unitAdapter = manPowerUnitAdapter,
        measurement_unitAdapter = measurementUnitAdapter,
        created_atAdapter = dateTimeColumnAdapter,
        updated_atAdapter = dateTimeColumnAdapter,
        device_created_atAdapter = dateTimeColumnAdapter,
        device_updated_atAdapter = dateTimeColumnAdapter,
        archived_atAdapter = dateTimeColumnAdapter,
        blocked_atAdapter = dateTimeColumnAdapter,
        deleted_atAdapter = dateTimeColumnAdapter
    )
}
