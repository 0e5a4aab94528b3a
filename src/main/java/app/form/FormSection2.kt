/*
 * Models a form's sections as a sealed hierarchy, in which each variant holds its display data and
 * its own rules for how many required inputs are still missing and whether it needs attention.
 * Callers can treat every section the same way through needsAttention and getMissingCount, or use
 * an exhaustive when over the variants. Missing counts come from a stored attentionCount, from a
 * minimum minus what is present (clamped at zero), or from summing flags on nested view models.
 * Derived values are getters and are recomputed on each access.
 */
package app.form

import app.compose.helpers.ImmutableList
import app.content.FillablePdfContent
import app.content.WeatherContent
import app.fields.AttachmentInputValueViewModel
import app.fields.BaseMessage
import app.fields.CheckboxInputViewModel
import app.fields.FieldMessage
import app.fields.FormItem
import app.fields.FormSectionViewModel
import app.forms.sections.InputState
import app.records.TableSectionContentViewModel
import net.cydalio.app.features.user.project.forms.form.detail.data.FormSectionType
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

sealed interface FormSection2 {
  val id: UUID
  val type: FormSectionType
  fun needsAttention(): Boolean
  fun getMissingCount(): Int

  object FormSectionDefaults {
    /**
     * The argument is ignored and the result is always false, so Attributes and Weather never flag
     * attention, even when attentionCount is positive.
     */
    fun needsAttention(formSection: FormSection2): Boolean {
      return false
    }
  }

  /**
   * The id defaults to the fixed UUID(0, 1), so any two Attributes built without an explicit id
   * share the same id.
   */
  data class Attributes(
    override val id: UUID = UUID(0, 1),
    override val type: FormSectionType = FormSectionType.Attributes,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    val attentionCount: Int = 0,
    val formName: String,
    val owner: String,
    val date: String?,
    val dueDate: String?,
    val overdue: Boolean
  ): FormSection2 {
    override fun needsAttention() = FormSectionDefaults.needsAttention(this)
    override fun getMissingCount() = attentionCount
  }

  data class Weather(
    override val id: UUID,
    override val type: FormSectionType = FormSectionType.Weather,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    val attentionCount: Int = 0,
    val content: WeatherContent
  ): FormSection2 {
    override fun needsAttention() = FormSectionDefaults.needsAttention(this)
    override fun getMissingCount() = attentionCount
  }

  data class FillablePdf(
    override val id: UUID,
    override val type: FormSectionType = FormSectionType.FillablePdf,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    val attentionCount: Int = 0,
    val content: FillablePdfContent
  ): FormSection2 {
    /**
     * Always true, whatever attentionCount holds.
     */
    override fun needsAttention() = true
    override fun getMissingCount() = attentionCount
  }

  data class Attachment(
    override val id: UUID,
    override val type: FormSectionType = FormSectionType.Attachment,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    val minCount: Int,
    val maxCount: Int,
    val medias: ImmutableList<RecordInputValue.Attachment>,
    val files: ImmutableList<RecordInputValue.Attachment>,
    val recordValueId: UUID?,
    val recordInput: FormSectionRecordInput,
    val requiresAttention: Boolean
  ): FormSection2 {
    private val mediaCount get() = medias.size()
    private val fileCount get() = files.size()
    private val totalAttachmentCount get() = mediaCount + fileCount

    /**
     * Media and files count together against the minimum. For example, minCount 3 with one media
     * and one file gives 1, while five attachments give 0 rather than -2.
     */
    override fun getMissingCount() = (minCount - totalAttachmentCount).coerceAtLeast(0)
    override fun needsAttention() = this.requiresAttention

    /**
     * Null rather than 0 when there are no attachments.
     */
    val attachmentCount get() = totalAttachmentCount.takeIf { it > 0 }
    val isRequired get() = minCount > 0
    /**
     * False once the total reaches maxCount (4 of 4 gives false) and whenever canEdit is false.
     */
    val canAddMore get() = canEdit && (totalAttachmentCount < maxCount)
  }

  data class Signature(
    override val id: UUID,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    override val type: FormSectionType,
    val count: Int,
    val minCount: Int,
    val maxCount: Int,
    val requiresAttention: Boolean,
    val content: ImmutableList<InputState>,
  ): FormSection2 {
    val hasMinCount get() = minCount > 0
    /**
     * Uses the stored count, not the size of content.
     */
    override fun getMissingCount() = (minCount - count).coerceAtLeast(0)
    override fun needsAttention() = this.requiresAttention
    /**
     * Compares one less than the content size against maxCount. With maxCount 2, three items give
     * 2 < 2, which is false, and two items give 1 < 2, which is true.
     */
    val canAddMore get() = canEdit && content.size() - 1 < maxCount
  }

  data class Table(
    override val id: UUID,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    override val type: FormSectionType = FormSectionType.Table,
    val content: List<TableSectionContentViewModel>,
  ): FormSection2 {
    /**
     * Each row's dataTypeInputValues is destructured into pairs whose second part is a map of view
     * models. The result is true as soon as any view model in any row requires attention.
     */
    val hasAttentionItems get() = content.any { it.dataTypeInputValues.any { (_, viewModels) ->
      viewModels.values.any { vm -> vm.requiresAttention } } }
    /**
     * Counts every flagged view model across all rows, so two rows with one flagged input each
     * give 2.
     */
    override fun getMissingCount() = content.sumOf { vm -> vm.dataTypeInputValues.sumOf { (_, vms) -> vms.values.count { it.requiresAttention } } }
    override fun needsAttention() = hasAttentionItems
  }

  data class InputList(
    override val id: UUID,
    override val type: FormSectionType,
    val name: String,
    val description: String?,
    val canEdit: Boolean,
    val requiredCount: Int,
    val requiresAttention: Boolean,
    val content: ImmutableList<BaseMessage>
  ): FormSection2 {
    val isRequired get() = requiredCount > 0
    override fun getMissingCount(): Int {
      // Attachment items and nested sections add their shortfall below their minimum, clamped at
      // zero. The remaining listed types add 1 when flagged. Because this when has no else branch,
      // a new BaseMessage subtype needs its own branch here.
      return content.getItems().sumOf { vm ->
        when (vm) {
          is AttachmentInputValueViewModel -> (vm.minCount - (vm.medias.size() + vm.files.size())).coerceAtLeast(0)
          is FormSectionViewModel -> (vm.recordInput.minValues - vm.recordValues.size).coerceAtLeast(0)
          is FieldMessage,
          is FormItem,
          is CheckboxInputViewModel ->
            if (vm.requiresAttention) 1 else 0
        }
      }
    }
    /**
     * Reads only each item's requiresAttention flag, not the shortfalls summed in getMissingCount.
     */
    override fun needsAttention() = content.getItems().any { vm -> vm.requiresAttention }
  }
}
