/*
 * Immutable bundle of one form, its fillability, ordered sections, records per section id and
 * inputs per record id.
 */
package net.cydalio.app.lib

import java.util.UUID

class FormSnapshot<out F, out FS, out FSR, out FSRI>(
    val form: F,
    val isFormFillable: Boolean,
    val orderedSections: List<FS>,
    val sectionIdToOrderedRecords: Map<UUID, List<FSR>>,
    val recordIdToOrderedRecordInputs: Map<UUID, List<FSRI>>,
)
