package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Projects
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId

/**
 * Builds the Projects adapter. It takes four separate enum adapters, so each enum column only
 * accepts values of its own type: anchor region, plan name, man-power unit and measurement unit.
 * The seven timestamp columns share one date-time adapter.
 */
internal object ProjectAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        anchorRegionAdapter: EnumColumnAdapter<TargetBackendId>,
        manPowerUnitAdapter: EnumColumnAdapter<Project.ManPowerUnit>,
        measurementUnitAdapter: EnumColumnAdapter<Project.MeasurementUnit>,
        planNameAdapter: EnumColumnAdapter<Project.PlanName>
    ): Projects.Adapter = Projects.Adapter(
        id_Adapter = uuidColumnAdapter,
        anchor_region_Adapter = anchorRegionAdapter,
        plan_name_Adapter = planNameAdapter,
        default_man_power_unit_Adapter = manPowerUnitAdapter,
        measurement_unit_Adapter = measurementUnitAdapter,
        created_at_Adapter = dateTimeColumnAdapter,
        updated_at_Adapter = dateTimeColumnAdapter,
        started_at_Adapter = dateTimeColumnAdapter,
        pinned_at_Adapter = dateTimeColumnAdapter,
        archived_at_Adapter = dateTimeColumnAdapter,
        discarded_at_Adapter = dateTimeColumnAdapter,
        actioned_at_Adapter = dateTimeColumnAdapter
    )
}
