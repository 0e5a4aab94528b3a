/*
 * Holds the ids, section name, description text and hint and attention flags for one record value.
 */
package app.records

import java.util.UUID

class RecordDescriptionViewModel(
    val recordId: UUID,
    val recordValueId: UUID,
    val sectionName: String,
    val description: String,
    val isHintDescription: Boolean,
    val isRequiresAttention: Boolean
)
