/*
 * Builds the rows of a task detail list as an Rx Single source. When subscribed, call walks the
 * task type attributes, resolves each one's value, hint, label and icon, and collects view models.
 * Built-in kinds read their values from the task, project and helper. Custom text, number and
 * single-select kinds read from the task attribute matched by type attribute id. The rows are
 * sorted, a title row is placed first, and the list is delivered only while the subscriber is
 * still subscribed.
 */
package app.listitems

import app.attach.TaskDetailsHelper
import app.fields.AttributeViewModel
import app.filter.list.AdapterItemImpl
import app.rx.SubscriptionUtils
import adapter.AdapterItem
import adapter.ItemInfoImpl
import com.mikepenz.iconics.typeface.IIcon
import java.util.UUID
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.EntityTag
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatTask
import rx.Single
import rx.SingleSubscriber

class TaskDetailItemsSource(
    private val titleAndDescItemInfo: ItemInfoImpl<AttributeViewModel>,
    private val titleItemInfo: ItemInfoImpl<String>,
    private val fatProject: FatProject?,
    private val fatTask: FatTask,
    private val taskTypeAttributes: List<TaskTypeAttribute>,
    private val taskWatchers: List<FatProjectUser>,
    private val dataTypeValues: List<FormDataTypeValue>,
    private val taskPropertiesHelper: TaskDetailsHelper,
    private val taskTags: List<EntityTag>,
    taskAttributes: List<TaskAttribute>
) : Single.OnSubscribe<List<AdapterItem<*>>> {

  /**
   * Filled by call and read by buildSortedItems, so it is held on the instance rather than being
   * local to call.
   */
  private val items = mutableListOf<AttributeViewModel>()
  /**
   * Keyed by type attribute id so each type attribute can find its stored task value; with
   * duplicate keys associateBy keeps the last one.
   */
  private val attributesByTypeId: Map<UUID?, TaskAttribute> =
      taskAttributes.associateBy { it.taskTypeAttributeId }

  /**
   * Sorts by ordinal, then by device creation time among equal ordinals, and keys each row by its
   * type attribute id. Example: ordinals 2, 1, 1, with the two 1s created at t5 and t3, give the
   * order (1, t3), (1, t5), 2.
   */
  private fun buildSortedItems(): MutableList<AdapterItem<*>> {
    return items.sortedWith(compareBy({ it.ordinal }, { it.deviceCreatedAt }))
        .map { item -> AdapterItemImpl(item.taskTypeAttributeId, item, titleAndDescItemInfo) }
        .toMutableList()
  }

  /**
   * Action label for editable built-in kinds; WATCHERS, ASSIGNEE, STATUS and the custom kinds get
   * null.
   */
  private fun getAttributeLabel(kind: TaskTypeAttribute.Kind): String? {
    return when (kind) {
      TaskTypeAttribute.Kind.PLAN -> taskPropertiesHelper.getMoveToPlanLabel()
      TaskTypeAttribute.Kind.CATEGORY -> taskPropertiesHelper.getAssignCategoryLabel()
      TaskTypeAttribute.Kind.LOCATION -> taskPropertiesHelper.getSetLocationLabel()
      TaskTypeAttribute.Kind.START_DATE -> taskPropertiesHelper.getSetStartDateLabel()
      TaskTypeAttribute.Kind.END_DATE -> taskPropertiesHelper.getSetEndDateLabel()
      TaskTypeAttribute.Kind.COST -> taskPropertiesHelper.getSetCostLabel()
      TaskTypeAttribute.Kind.MANPOWER -> taskPropertiesHelper.getSetManpowerLabel()
      TaskTypeAttribute.Kind.TAGS -> taskPropertiesHelper.getSetTagLabel()
      else -> null
    }
  }

  /**
   * There is no else branch, so adding a Kind constant fails compilation until it gets an icon.
   * UNKNOWN shares the text attribute icon.
   */
  private fun getAttributeIcon(kind: TaskTypeAttribute.Kind): IIcon {
    return when (kind) {
      TaskTypeAttribute.Kind.WATCHERS -> CydalioIcons.Icon.fwi_task_watchers
      TaskTypeAttribute.Kind.ASSIGNEE -> CydalioIcons.Icon.fwi_task_assignee
      TaskTypeAttribute.Kind.CATEGORY -> CydalioIcons.Icon.fwi_task_category
      TaskTypeAttribute.Kind.PLAN -> CydalioIcons.Icon.fwi_task_plan
      TaskTypeAttribute.Kind.LOCATION -> CydalioIcons.Icon.fwi_task_location
      TaskTypeAttribute.Kind.START_DATE -> CydalioIcons.Icon.fwi_task_start_date
      TaskTypeAttribute.Kind.END_DATE -> CydalioIcons.Icon.fwi_task_end_date
      TaskTypeAttribute.Kind.COST -> CydalioIcons.Icon.fwi_task_cost
      TaskTypeAttribute.Kind.STATUS -> CydalioIcons.Icon.fwi_task_status
      TaskTypeAttribute.Kind.MANPOWER -> CydalioIcons.Icon.fwi_task_manpower
      TaskTypeAttribute.Kind.TAGS -> CydalioIcons.Icon.fwi_task_tag
      TaskTypeAttribute.Kind.TEXT -> CydalioIcons.Icon.fwi_cta_text_attribute
      TaskTypeAttribute.Kind.NUMBER -> CydalioIcons.Icon.fwi_cta_number_attribute
      TaskTypeAttribute.Kind.LIST_SINGLE_SELECT -> CydalioIcons.Icon.fwi_cta_single_list_attribute
      TaskTypeAttribute.Kind.UNKNOWN -> CydalioIcons.Icon.fwi_cta_text_attribute
    }
  }

  /**
   * Null for the custom kinds, which makes call fall back to the type attribute's name.
   */
  private fun getAttributeHint(kind: TaskTypeAttribute.Kind): String? {
    return when (kind) {
      TaskTypeAttribute.Kind.WATCHERS -> taskPropertiesHelper.getWatchersLabel()
      TaskTypeAttribute.Kind.ASSIGNEE -> taskPropertiesHelper.getAssigneeLabel()
      TaskTypeAttribute.Kind.CATEGORY -> taskPropertiesHelper.getCategoryLabel()
      TaskTypeAttribute.Kind.PLAN -> taskPropertiesHelper.getPlanLabel()
      TaskTypeAttribute.Kind.LOCATION -> taskPropertiesHelper.getLocationLabel()
      TaskTypeAttribute.Kind.START_DATE -> taskPropertiesHelper.getStartDateLabel()
      TaskTypeAttribute.Kind.END_DATE -> taskPropertiesHelper.getEndDateLabel()
      TaskTypeAttribute.Kind.COST -> taskPropertiesHelper.getCostLabel()
      TaskTypeAttribute.Kind.STATUS -> taskPropertiesHelper.getStatusLabel()
      TaskTypeAttribute.Kind.MANPOWER -> taskPropertiesHelper.getManpowerLabel()
      TaskTypeAttribute.Kind.TAGS -> taskPropertiesHelper.getTagsLabel()
      else -> null
    }
  }

  /**
   * Null for the custom kinds and UNKNOWN, so call tries getCustomValue for them. A built-in kind
   * whose value is null also falls through, but getCustomValue returns null for it too. A missing
   * project passes a null currency, status flag or unit to the helper.
   */
  private fun getAttributeValue(kind: TaskTypeAttribute.Kind): String? {
    return when (kind) {
      TaskTypeAttribute.Kind.WATCHERS -> taskPropertiesHelper.watcherSummary(taskWatchers)
      TaskTypeAttribute.Kind.ASSIGNEE -> fatTask.userFullNameOrEmail
      TaskTypeAttribute.Kind.CATEGORY -> fatTask.teamName
      TaskTypeAttribute.Kind.PLAN -> fatTask.planName
      TaskTypeAttribute.Kind.LOCATION -> fatTask.locationName
      TaskTypeAttribute.Kind.START_DATE -> taskPropertiesHelper.formatDate(
          fatTask.task.startAt)
      TaskTypeAttribute.Kind.END_DATE -> taskPropertiesHelper.formatDate(fatTask.task.endAt)
      TaskTypeAttribute.Kind.COST ->
        taskPropertiesHelper.formatCost(fatTask.task.costValue, fatProject?.project?.currency)
      TaskTypeAttribute.Kind.STATUS ->
        taskPropertiesHelper.statusLabel(fatTask.taskLevel.status,
            fatProject?.project?.isTaskStatusEnabled)
      TaskTypeAttribute.Kind.MANPOWER ->
        taskPropertiesHelper.formatManPower(fatTask.task.manPowerValue,
            fatProject?.project?.manPowerUnit)
      TaskTypeAttribute.Kind.TAGS -> taskPropertiesHelper.tagSummary(taskTags)
      else -> null
    }
  }

  private fun getCustomValue(
      kind: TaskTypeAttribute.Kind,
      taskAttributes: TaskAttribute?
  ): String? {
    return when (kind) {
      TaskTypeAttribute.Kind.TEXT -> taskAttributes?.textValue
      // Example: a stored "12.0" shows as "12", while "12.5" is kept.
      TaskTypeAttribute.Kind.NUMBER -> taskAttributes?.numberValue?.removeSuffix(".0")
      // Looks up the selected option by the attribute's uuid; no matching option gives null.
      TaskTypeAttribute.Kind.LIST_SINGLE_SELECT ->
        dataTypeValues.firstOrNull { it.id == taskAttributes?.uuidValue }?.smallTextValue
      else -> null
    }
  }

  /**
   * True only for start or end dates with a non-empty value.
   */
  private fun isDateWithValue(kind: TaskTypeAttribute.Kind, value: String?): Boolean {
    return !value.isNullOrEmpty() && (kind == TaskTypeAttribute.Kind.END_DATE ||
        kind == TaskTypeAttribute.Kind.START_DATE)
  }

  /**
   * Only WATCHERS rows are dropped when empty; every other kind shows even with a null value.
   */
  private fun shouldShow(kind: TaskTypeAttribute.Kind, value: String?): Boolean {
    return when (kind) {
      TaskTypeAttribute.Kind.WATCHERS -> !value.isNullOrEmpty()
      else -> true
    }
  }

  override fun call(subscriber: SingleSubscriber<in List<AdapterItem<*>>>) {
    // Items are built from the type attributes, not from the task attributes
    for (typeAttribute in taskTypeAttributes) {
      // The built-in value comes first; the custom attribute value is used only when it is null.
      val value = getAttributeValue(typeAttribute.kind) ?: getCustomValue(typeAttribute.kind,
          attributesByTypeId[typeAttribute.id])
      val hint = getAttributeHint(typeAttribute.kind) ?: typeAttribute.name
      if (shouldShow(typeAttribute.kind, value)) {
        items.add(AttributeViewModel(hint,
            typeAttribute.projectId,
            typeAttribute.ordinal,
            typeAttribute.kind,
            value, typeAttribute.id, getAttributeLabel(typeAttribute.kind),
            typeAttribute.maximum,
            isDateWithValue(typeAttribute.kind, value),
            attributesByTypeId[typeAttribute.id]?.uuidValue,
            getAttributeIcon(typeAttribute.kind), typeAttribute.referenceId,
            attributesByTypeId[typeAttribute.id],
            deviceCreatedAt = typeAttribute.deviceCreatedAt))
      }
    }

    // Title item goes at the top of the detail view
    val sortedItems = buildSortedItems()
    // The title row has no attribute id, so it gets a fresh random id on each call.
    val idAndItem = UUID.randomUUID()
    // Inserted at index 0 after sorting, so ordinals cannot move it; a null task name becomes an
    // empty title.
    sortedItems.add(0, AdapterItemImpl(idAndItem, fatTask.task.name ?: "", titleItemInfo))
    // When the subscriber is no longer subscribed, nothing is delivered and no error is sent.
    if (SubscriptionUtils.isSubscribed(subscriber)) {
      subscriber.onSuccess(sortedItems)
    }
  }
}
