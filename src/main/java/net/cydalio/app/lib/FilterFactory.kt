/*
 * Declares the source of ItemFilter instances, one per listed item type, each deciding whether an
 * item of that type matches a regex Pattern. Callers obtain a filter from the factory and then
 * call matches on each item with the search pattern. The generic Listable and FormDataItem filters
 * sit beside the type-specific ones.
 */
package net.cydalio.app.lib

import app.fields.FatProjectUserViewModel
import app.fields.FormDataItem
import app.cydalio.view.FormInfo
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
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatSubmittal
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.Plan

interface FilterFactory {
    fun listableFilter(): ItemFilter<Listable<*>>
    fun entityFilter(): ItemFilter<FormDataItem>
    fun planFilter(): ItemFilter<Plan>
    fun submittalFilter(): ItemFilter<FatSubmittal>
    /**
     * Returns a filter that gives result for every item and pattern, for any item type T, so true
     * keeps everything and false hides everything.
     */
    fun <T> constantFilter(result: Boolean): ItemFilter<T>
    fun formTemplateStatusFilter(): ItemFilter<FormTemplateFormStatus>
    fun specSectionFilter(): ItemFilter<SpecSection>
    fun entityTagFilter(): ItemFilter<EntityTag>
    fun teamRecordFilter(): ItemFilter<FatProjectUserViewModel>
    fun sheetFilter(): ItemFilter<Sheet>
    fun taskFilter(): ItemFilter<FatTask>
    fun teamFilter(): ItemFilter<Team>
    fun folderFilter(): ItemFilter<Folder>
    fun listingRecordFilter(): ItemFilter<FormInfo>
    fun sheetUploadFilter(): ItemFilter<SheetUpload>
    fun multiHyperlinkFilter(): ItemFilter<DetailedAttachmentMultiHyperlink>
    fun rfiFilter(): ItemFilter<FatRfi>
    fun attachmentFilter(): ItemFilter<Attachment>
    fun formWithTemplateNameFilter(): ItemFilter<FormWithTemplateName>
}
