/*
 * Presents a form section that lists users, mapping its constructor arguments onto the properties
 * FormSectionViewModel expects.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

class UserListInputViewModel(
    val recordValueId: UUID?,
    override val recordInput: FormSectionRecordInput,
    private val inputValues: List<RecordInputValue.User>,
    override val title: String,
    private val value: String,
    override val markAsRequired: Boolean,
    override val requiresAttention: Boolean
) : FormSectionViewModel() {
    /**
     * Both flags forward the constructor values under the names the base class reads.
     */
    override val isMarkedAsRequired: Boolean
        get() = markAsRequired
    override val isRequiresAttention: Boolean
        get() = requiresAttention
    /**
     * The section title shown is the value string, not title.
     */
    override val sectionTitle: String
        get() = value
    /**
     * Always equals the size of the user list passed in; for example, three users give 3.
     */
    override val count: Int
        get() = recordValues.size

    override val recordValues: List<RecordInputValue.User>
        get() = inputValues

}
