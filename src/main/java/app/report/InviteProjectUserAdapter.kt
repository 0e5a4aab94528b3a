/*
 * Shows a project's people together with an invite entry, using three row delegates: a section
 * header, an invite row and project user rows. Items passed to setItems go into a filter
 * controller, and the adapter reads every item and the count from the filter's current result. The
 * filter's listener calls notifyDataSetChanged for each new result, so the rows follow the
 * filtered list.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.FatProjectUserViewModel
import app.filter.list.FilterController
import app.filter.list.FilterOwner
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.thumbnails.AddLabelAdapter
import app.thumbnails.InviteUserAdapter
import app.thumbnails.ProjectUserListAdapter
import app.thumbnails.ProjectUsersSectionHeader
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader

class InviteProjectUserAdapter(
    context: Context,
    inviteProjectUserItemInfo: ItemInfo<Unit>,
    projectUserSectionHeaderItemInfo: ItemInfo<String>,
    projectUserItemInfo: ItemInfo<FatProjectUserViewModel>,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    private val callback: ProjectUserCallbacks
): DelegateAdapter(context), AddLabelAdapter.AddLabelCallback, FilterOwner {
    /**
     * setItems never notifies by itself: the refresh only happens when this filter reports a new
     * result to its listener.
     */
    override val filter: FilterController = FilteredAdapterList(
        FilteredAiListGenerator(),
        InviteFilterChangeListener()
    )

    init {
        addDelegate(ProjectUsersSectionHeader(projectUserSectionHeaderItemInfo))
        addDelegate(InviteUserAdapter(
            context,
            inviteProjectUserItemInfo,
            callback = callback
        ))

        addDelegate(ProjectUserListAdapter(
            context,
            itemInfo = projectUserItemInfo,
            imageLoader = imageLoader,
            filesCacher = filesCacher,
            callback = callback
        ))
    }

    /**
     * An add-label tap is handled as an invite request, through the same callback the invite row
     * uses.
     */
    override fun onAddClick() {
        callback.onInviteClick()
    }

    /**
     * Positions index the filtered list, not the full list given to setItems, so a position is
     * only valid for the current filter result.
     */
    override fun getFallbackItem(position: Int) = filter.getItemAt(position)

    override fun getFallbackItemCount() = filter.itemCount

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    private inner class InviteFilterChangeListener : FilterController.FilteredItemsListener {
        override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
            notifyDataSetChanged()
        }
    }

    /**
     * Joins both delegates' callback types so that one object passed to the constructor serves the
     * invite row and the user rows.
     */
    interface ProjectUserCallbacks: InviteUserAdapter.InviteUserCallback, ProjectUserListAdapter.ProjectUserCallback
}
