/*
 * Shows forms and folder headers in one list that can be searched and whose folders can be
 * collapsed. updateItems feeds items into a FilterController built on FilteredAiListGenerator.
 * FormCountCollector recounts forms per template id on each pass, FolderItemFilter asks this
 * adapter whether a folder is hidden or collapsed, and FolderFilter gets the template id selector
 * plus getFolderIds. Every final result calls notifyDataSetChanged. Collapse state lives in
 * collapsedFolders, and each change to it is followed by applyTransform.
 */
package app.forms3

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import app.adapter.DelegateAdapter
import app.emptystate.FilterableSearchCallback
import app.cydalio.view.FormInfo
import app.fields.Folder2
import app.filter.FilterListView
import app.filter.FolderItemFilter
import app.filter.list.FilterController
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.filter.list.SelectionTracker
import app.thumbnails.FolderAdapter
import net.cydalio.app.R
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.adapters.lib.filter.FolderFilter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.Form
import java.util.UUID
import java.util.regex.Pattern

class FormListAdapter constructor(
  context: Context,
  formInfoItemInfo: ItemInfo<FormInfo>,
  folderItemInfo: ItemInfo<Folder2>,
  private val callback: FormListCallback,
) : DelegateAdapter(context),
  FilterListView,
  FolderAdapter.FolderClickListener,
  FolderItemFilter.FolderCallback,
  FolderFilter.FolderIdsProvider,
  VerticalHybridDividerItemDecoration.DividerTypeProvider,
  SelectionTracker.SelectionListener,
  FormItemDelegate.FormClickListener {

  /**
   * Holds the visible, filtered list; every position this adapter reads goes through
   * filter.getItemAt.
   */
  val filter: FilterController
  private val emptyStateHelper = FilterableSearchCallback(this)
  private val formInfoItems: ItemInfo<FormInfo> = formInfoItemInfo
  private val folderItems: ItemInfo<Folder2> = folderItemInfo
  /**
   * Keyed by template id but looked up by folder id. A folder gets a count only when its id
   * matches a template id; any missing id, null included, reads as 0.
   */
  private var folderFormCounts: Map<UUID, Int> = emptyMap()
  /**
   * Backed by a HashSet, so adding an id twice stores it once; this adapter is passed in as the
   * tracker's listener.
   */
  private val collapsedFolders = SelectionTracker<UUID>(HashSet(), this)
  private var totalActiveFolders: Int = 0

  init {
    // Inside apply, this is the generator, so the adapter must be named as this@FormListAdapter
    // when it is passed as a callback or ids provider.
    this.filter = FilteredAdapterList(
      FilteredAiListGenerator().apply {
        setListener(FormCountCollector())
        setPostBatchFilter(FolderItemFilter(folderItems, this@FormListAdapter))
        addPostFilter(FolderFilter(formInfoItems, FormTemplateIdSelector, this@FormListAdapter))
      },
      FilterResultListener()
    )

    val folderAdapter = FolderAdapter(context, folderItems, getString(R.string.fw_forms), this)

    addDelegate(FormItemDelegate(context, formInfoItems, this))
    addDelegate(folderAdapter)
  }

  /**
   * Only folders in the current filtered list are collected, and folders with a null id are
   * skipped, so folders already filtered out stay expanded.
   */
  private fun collapseAllFolders() {
    addCollapsedFolders(buildList {
      (0 until filter.itemCount).forEach { position ->
        if (isSameViewTypeAndClass(folderItems, filter.getItemAt(position))) {
          castItem(folderItems, filter.getItemAt(position)).folderId?.let { add(it) }
        }
      }
    })
  }

  private fun addCollapsedFolders(ids: Collection<UUID>) {
    collapsedFolders.addAll(ids)
    filter.applyTransform()
  }

  private fun expandAllFolders() {
    // Passes the collapsed set itself, so every collapsed id is removed.
    removeCollapsedFolders(collapsedFolders)
  }

  private fun removeCollapsedFolders(ids: Collection<UUID>) {
    collapsedFolders.removeAll(ids)
    filter.applyTransform()
  }

  private fun isFolderPosition(position: Int): Boolean {
    return isSameViewTypeAndClass(folderItems, filter.getItemAt(position))
  }

  private fun isFormPosition(position: Int): Boolean {
    return isSameViewTypeAndClass(formInfoItems, filter.getItemAt(position))
  }

  override fun notifyCollapseState() {
    callback.onAllFoldersCollapsedChanged(areAllFoldersCollapsed)
  }

  fun getFilterPatterns(): ValueSupplier<List<Pattern>> {
    return filter.patternProvider
  }

  override fun onFolderCollapse(id: UUID) {
    collapsedFolders.add(id)
    filter.applyTransform()
  }

  /**
   * A folder with no counted forms is hidden, for example when all its forms were filtered out.
   */
  override fun isFolderHidden(folderId: UUID?) = (folderFormCounts[folderId]?:0) == 0

  override fun clearFilters() {
    filter.clearFilters()
  }

  /**
   * Counts and the active total are stored before the filter runs, so filter callbacks see them.
   * Collapse state is reported afterwards because the total may have changed: with 3 collapsed
   * ids, a total going from 3 to 4 turns the answer from true to false.
   */
  fun updateItems(adapterItems: List<AdapterItem<*>>, folderIdToFormsCountMap: Map<UUID, Int>, totalNumberOfActiveFolders: Int) {
    folderFormCounts = folderIdToFormsCountMap
    totalActiveFolders = totalNumberOfActiveFolders
    filter.applyAdapterItems(adapterItems)
    notifyCollapseState()
  }

  /**
   * Clears first, so the given ids replace the old set rather than merge into it.
   */
  fun setCollapsedFolders(collapsedFolderIds: Set<UUID>) {
    collapsedFolders.clear()
    addCollapsedFolders(collapsedFolderIds)
  }

  fun toggleAllFolders() {
    when {
      areAllFoldersCollapsed -> expandAllFolders()
      else -> collapseAllFolders()
    }
  }

  override fun onFolderExpand(id: UUID) {
    collapsedFolders.remove(id)
    filter.applyTransform()
  }

  override fun onFormClicked(form: Form) {
    callback.onFormClicked(form)
  }

  /**
   * The position != itemCount - 1 guard keeps position + 1 in range. A form followed by a folder,
   * a folder followed by a form, or a form in the last row gets a full-bleed divider. Form to
   * form, folder to folder, or a folder in the last row gets a partial one.
   */
  override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType =
    when {
      position != itemCount - 1 && isFormPosition(position) && isFolderPosition(position + 1) -> VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
      position != itemCount - 1 && isFolderPosition(position) && isFormPosition(position + 1) -> VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
      position == itemCount - 1 && isFormPosition(position) -> VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
      else -> VerticalHybridDividerItemDecoration.DividerType.PARTIAL
    }

  /**
   * Returns the live tracker, not a copy.
   */
  override fun getFolderIds(): Set<UUID> = collapsedFolders

  override fun getChildCount(folderId: UUID?): Int = folderFormCounts[folderId]?:0

  override fun isCollapsed(id: UUID): Boolean = id in collapsedFolders

  override fun isActive(): Boolean = emptyStateHelper.isInSearchMode()

  override fun getFallbackItem(position: Int): AdapterItem<*> = filter.getItemAt(position)

  override fun getFallbackItemCount(): Int = filter.itemCount

  override fun setFilters(filters: List<Filter>, filterPatterns: List<String>) {
    filter.setFilters(filters, filterPatterns)
  }

  override fun isFiltering(): Boolean =
    filter.isFiltering()

  override fun setPatterns(filterPatterns: List<String>) {
    filter.setPatterns(filterPatterns)
  }

  override fun reset() {
    filter.reset()
  }

  /**
   * This is an equality test: with 0 active folders and nothing collapsed it is true, so
   * toggleAllFolders would expand.
   */
  val areAllFoldersCollapsed: Boolean
    get() = collapsedFolders.size == totalActiveFolders

  interface FormListCallback : FormItemDelegate.FormClickListener {
    fun onAllFoldersCollapsedChanged(areAllFoldersCollapsed: Boolean)
  }

  private inner class FilterResultListener : FilterController.FilteredItemsListener {
    override fun onItemsFiltered(filteredAdapterItems: List<AdapterItem<*>>) {
      // Any filter result redraws the whole list instead of notifying individual changes.
      notifyDataSetChanged()
    }
  }

  // Counts the filtered forms per form template, used as folder child counts
  private inner class FormCountCollector : FilteredAiListGenerator.FilterListener {
    override fun onFilterResult(filteredAdapterItems: List<AdapterItem<*>>) {
      // Replaced wholesale on each pass. For example, three forms with template A and one with
      // template B give {A=3, B=1}, and every other folder reads as 0 and is hidden.
      val counter = HashMap<UUID, Int>(filteredAdapterItems.size)

      filteredAdapterItems.forEach { adapterItem ->
        if (isSameViewTypeAndClass(formInfoItems, adapterItem)) {
          val formInfo = castItem(formInfoItems, adapterItem)
          val formTemplateId = formInfo.form.formTemplateId
          counter[formTemplateId] = (counter[formTemplateId] ?: 0) + 1
        }
      }

      folderFormCounts = counter
    }
  }
}
