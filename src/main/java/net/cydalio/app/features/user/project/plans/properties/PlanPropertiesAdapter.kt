/*
 * Builds the plan properties list from delegates for section headers, detail rows, sheet versions,
 * the tag list and an add-tag entry, fed by a flat item list set through updateItems. User actions
 * from the tag list, details and versions delegates arrive through this adapter's listener methods
 * and are forwarded to one AdapterCallbacks object. The add-tag entry is built with that callback
 * directly, so submitted tags skip this adapter. It also chooses divider styles from each row's
 * neighbours and switches the tag list's selection mode.
 */
package net.cydalio.app.features.user.project.plans.properties

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import android.content.Context
import app.adapter.DelegateAdapter
import app.thumbnails.EntrySectionHeader
import app.ui.views.ActionModeSelector
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.EntityTag
import net.cydalio.models.Sheet
import java.util.UUID

internal class PlanPropertiesAdapter(
        context:Context,
        actionModeManager: ActionModeSelector<in UUID>,
        private val sectionHeaderItemInfo: ItemInfo<String>,
        planDetailItemInfo: ItemInfo<PlanPropertiesDetailsEntry>,
        versionsItemInfo: ItemInfo<Sheet>,
        tagItemInfo: ItemInfo<EntityTag>,
        private val addTagToPlanItemInfo: ItemInfo<String>,
        callback: AdapterCallbacks):
        DelegateAdapter(context),
        PlanPropertiesDetailsAdapter.DetailsCallback,
        SheetVersionAdapter.SheetClickListener ,
        AddTagItem.TagCallback ,
        PlanTagListAdapter.TagDeleteListener ,
VerticalHybridDividerItemDecoration.DividerTypeProvider {
    /**
     * Groups every listener the screen must implement, so a single object can receive all row
     * events.
     */
    interface AdapterCallbacks: PlanPropertiesDetailsAdapter.DetailsCallback,
            SheetVersionAdapter.SheetClickListener,
            AddTagItem.TagCallback,
            PlanTagListAdapter.TagDeleteListener


    private val planDetailsCallback = callback
    private val versionsCallback = callback
    private val tagCallback = callback
    private val tagSelectedCallback = callback
    /**
     * Backing rows for getFallbackItem and getFallbackItemCount; replaced, never mutated, by
     * updateItems.
     */
    private var items:List<AdapterItem<*>> = emptyList()
    private val addTagSection:AddTagItem = AddTagItem(context, addTagToPlanItemInfo, callback)
    private val tagSection:PlanTagListAdapter = PlanTagListAdapter(context, tagItemInfo, actionModeManager, this)

    init{
        addDelegate(tagSection)
        addDelegate(addTagSection)
        addDelegate(EntrySectionHeader(sectionHeaderItemInfo))
        addDelegate(PlanPropertiesDetailsAdapter(context, planDetailItemInfo, this))
        addDelegate(SheetVersionAdapter(context, versionsItemInfo, this))
    }

    private fun isLastPosition(position:Int) = position == itemCount - 1
    /**
     * A row counts as the add-tag entry or a header when its item matches that ItemInfo's view
     * type and class.
     */
    private fun isAddTagPosition(position:Int) = addTagToPlanItemInfo.isSameViewTypeAndClass(items[position])
    private fun isSectionHeaderPosition(position:Int) = sectionHeaderItemInfo.isSameViewTypeAndClass(items[position])

    /**
     * Tags and suggestions are pushed to the add-tag entry before the refresh, so rows rebound by
     * notifyDataSetChanged validate against the new tag set.
     */
    fun updateItems(adapterItems:List<AdapterItem<*>>, planAlreadyTaggedAs:Set<String>, newPossibleTagsForPlan:List<String>){
        this.items = adapterItems
        this.addTagSection.updateTags(planAlreadyTaggedAs, newPossibleTagsForPlan)
        notifyDataSetChanged()
    }

    override fun onTagDeleteRequested(tagName: String) {
        tagSelectedCallback.onTagDeleteRequested(tagName)
    }

    /**
     * The add-tag row gets no divider; the last row, headers and rows just before a header or the
     * add-tag row get a full-width one; all others get a partial one. Example: items [header, tag,
     * tag, add-tag, header, detail, detail] give FULL, PARTIAL, FULL, NONE, FULL, PARTIAL, FULL.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return when{
            (isAddTagPosition(position)) -> {
                VerticalHybridDividerItemDecoration.DividerType.NONE
            }
            (isLastPosition(position)) || isSectionHeaderPosition(position) || isSectionHeaderPosition(position+1) || isAddTagPosition(position+1) -> {
                VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
            }
            else -> {
                VerticalHybridDividerItemDecoration.DividerType.PARTIAL
            }
        }
    }

    override fun onTagAdded(tagName: String) {
        tagCallback.onTagAdded(tagName)
    }

    override fun onSheetSelected(sheet: Sheet) {
        versionsCallback.onSheetSelected(sheet)
    }

    override fun onEntryClicked(entryInfo: PlanPropertiesDetailsEntry) {
        planDetailsCallback.onEntryClicked(entryInfo)
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.count()
    }

    /**
     * Turning this on puts the tag list into selection mode, where tags can be picked for
     * deletion.
     */
    fun setCanDeleteTags(canDeleteTags: Boolean) {
        tagSection.selectionMode = canDeleteTags
    }
}
