/*
 * Holds the display data for one task attribute: its kind, current value, hint, icon, whether it
 * can be deleted, and the TaskAttribute behind it, if any.
 */
package app.fields

import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import org.joda.time.DateTime
import java.util.UUID

/**
 * A plain class rather than a data class, so two instances are equal only by reference.
 */
class AttributeViewModel(
        val attributeName: String,
        val projectId: UUID,
        val ordinal: Int,
        val kind: TaskTypeAttribute.Kind,
        val value: String?,
        val taskTypeAttributeId: UUID,
        val hint: String?,
        private val maximum: Int?,
        val deletable: Boolean,
        val valueReferenceId: UUID?,
        val iIcon: IIcon,
        val referenceId: UUID?,
        val taskAttribute: TaskAttribute?,
        val deviceCreatedAt: DateTime
)
