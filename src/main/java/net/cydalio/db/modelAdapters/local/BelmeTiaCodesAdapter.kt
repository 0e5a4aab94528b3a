package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia

/**
 * Builds the column adapter set for hilti_qr_codes. entity_type is stored through an enum adapter
 * for BelmeTia.EntityType, and entity_id is stored as a UUID.
 */
object BelmeTiaCodesAdapter {
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        enumColumnAdapter: EnumColumnAdapter<BelmeTia.EntityType>
    ): Hilti_qr_codes.Adapter {
        // last_modified_at is not mapped, unlike most form tables; last_scanned_at uses the
        // date-time adapter.
        return Hilti_qr_codes.Adapter(
            idAdapter = uuidColumnAdapter,
            entity_typeAdapter = enumColumnAdapter,
            entity_idAdapter = uuidColumnAdapter,
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter
        )
    }
}
