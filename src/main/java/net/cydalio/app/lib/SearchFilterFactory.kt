/*
 * Hands out one search filter per item type, each built lazily on first request and then reused,
 * so repeated searches share instances. Every filter keeps a reference back to this factory and
 * routes its text checks through matchesPattern, which delegates to SortComparators, so all
 * filters share one matching rule. Filters that wrap another type, such as the team record filter,
 * reach their inner filter through the factory instead of building their own. The constant filter
 * is the only one created afresh on each call.
 */
package net.cydalio.app.lib

import app.util.SortComparators
import java.util.regex.Pattern
import net.cydalio.models.Attachment
import net.cydalio.models.EntityTag
import net.cydalio.models.Folder
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.Listable
import net.cydalio.models.Sheet
import net.cydalio.models.SheetUpload
import net.cydalio.models.SpecSection
import net.cydalio.models.Team
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatSubmittal
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.Plan
import app.fields.FatProjectUserViewModel
import app.fields.FormDataItem
import app.cydalio.view.FormInfo

/**
 * The lazy holders use Kotlin's default synchronized mode, so concurrent first requests still
 * build just one instance per filter. Passing this is fine because the initializers run only after
 * construction.
 */
class SearchFilterFactory : FilterFactory {
    // Each filter is created once, on first use.
    private val folderFilter = lazy { FolderNameFilter(this) }
    private val attachmentFilter = lazy { AttachmentNameFilter(this) }
    private val hyperlinkFilter = lazy { HyperlinkNameFilter(this) }
    private val entityTagFilter = lazy { EntityTagNameFilter(this) }
    private val displayNameItemFilter = lazy { DisplayNameFilter(this) }
    private val formStatusFilter = lazy { FormStatusNameFilter(this) }
    private val projectUserFilter = lazy { ProjectUserNameFilter(this) }
    private val entityItemFilter = lazy { EntityItemFilter(this) }
    private val rfiFilter = lazy { RfiNameFilter(this) }
    private val submittalFilter = lazy { SubmittalNameFilter(this) }
    private val specSectionFilter = lazy { SpecSectionFilter(this) }
    private val taskFilter = lazy { TaskNameFilter(this) }
    private val formFilter = lazy { FormNameFilter(this) }
    private val formWithTemplateFilter = lazy { FormWithTemplateFilter(this) }
    private val listableFilter = lazy { ListableFilter(this) }
    private val planFilter = lazy { PlanFilter(this) }
    private val sheetUploadFilter = lazy { SheetUploadFilter(this) }
    private val sheetFilter = lazy { SheetFilter(this) }
    private val teamFilter = lazy { TeamFilter(this) }

    /**
     * Every filter calls this, so changing it changes matching for all item types at once.
     */
    internal fun matchesPattern(text: String?, pattern: Pattern): Boolean {
        return SortComparators.matchesPattern(text, pattern)
    }

    /**
     * Not cached, unlike the others: each call returns a new ConstantFilter with the given value.
     */
    override fun <T> constantFilter(value: Boolean): ItemFilter<T> {
        return ConstantFilter(value)
    }

    override fun listableFilter(): ItemFilter<Listable<*>> {
        return listableFilter.value
    }

    /**
     * The method name differs from the filter it returns: entity searches match on the form data
     * item's list display name.
     */
    override fun entityFilter(): ItemFilter<FormDataItem> {
        return displayNameItemFilter.value
    }

    override fun attachmentFilter(): ItemFilter<Attachment> {
        return attachmentFilter.value
    }

    override fun entityTagFilter(): ItemFilter<EntityTag> {
        return entityTagFilter.value
    }

    /**
     * Returns EntityItemFilter, which calls getProjectUserFilter on each match, so the first match
     * also builds the project user filter.
     */
    override fun teamRecordFilter(): ItemFilter<FatProjectUserViewModel> {
        return entityItemFilter.value
    }

    override fun folderFilter(): ItemFilter<Folder> {
        return folderFilter.value
    }

    /**
     * Listing records are FormInfo entries, matched by the wrapped form's name.
     */
    override fun listingRecordFilter(): ItemFilter<FormInfo> {
        return formFilter.value
    }

    override fun formTemplateStatusFilter(): ItemFilter<FormTemplateFormStatus> {
        return formStatusFilter.value
    }

    override fun formWithTemplateNameFilter(): ItemFilter<FormWithTemplateName> {
        return formWithTemplateFilter.value
    }

    override fun multiHyperlinkFilter(): ItemFilter<DetailedAttachmentMultiHyperlink> {
        return hyperlinkFilter.value
    }

    override fun planFilter(): ItemFilter<Plan> {
        return planFilter.value
    }

    /**
     * Not part of FilterFactory. It is public so EntityItemFilter can delegate to the same cached
     * instance.
     */
    fun getProjectUserFilter(): ItemFilter<FatProjectUser> {
        return projectUserFilter.value
    }

    override fun rfiFilter(): ItemFilter<FatRfi> {
        return rfiFilter.value
    }

    /**
     * Sheets match on name or description, while sheet uploads match on name only.
     */
    override fun sheetFilter(): ItemFilter<Sheet> {
        return sheetFilter.value
    }

    override fun sheetUploadFilter(): ItemFilter<SheetUpload> {
        return sheetUploadFilter.value
    }

    override fun specSectionFilter(): ItemFilter<SpecSection> {
        return specSectionFilter.value
    }

    override fun submittalFilter(): ItemFilter<FatSubmittal> {
        return submittalFilter.value
    }

    override fun taskFilter(): ItemFilter<FatTask> {
        return taskFilter.value
    }

    override fun teamFilter(): ItemFilter<Team> {
        return teamFilter.value
    }
}
