/*
 * Builds one fetch delegate per synced model type. Each delegate pairs an API service class, a
 * reference to that service's listing method and the store that receives the fetched records.
 * Every factory function takes the shared AppDependencies and a store, and returns the delegate
 * typed as FetchDelegate<*>, so callers can hold delegates for different models in one collection.
 * Twenty-four of the functions build a BatchedFetchDelegate fed into a ProjectDataStore, and the
 * three markup symbol functions build a BatchFetchDelegate fed into a RegionalDataStore. The
 * object holds no state, so the functions can be called in any order and any number of times.
 */
package sync

import api.BimService
import api.BimVersionService
import api.FillablePdfFormTemplateAttachmentService
import api.FormDataTypeApi
import api.FormTemplateFormStatusService
import api.FormTemplateSectionRecordInputService
import api.FormTemplateSectionRecordService
import api.FormTemplateSectionService
import api.FormTemplateService
import api.MarkupSymbolCategoryService
import api.MarkupSymbolCategorySymbolService
import api.MarkupSymbolService
import api.PmGroupService
import api.RfiPlanService
import api.RfiRelationApi
import api.RfiTaskApi
import api.RfiWatcherApi
import api.StatusApi
import api.SubmittalActionService
import api.SubmittalAttachmentService
import api.SubmittalService
import api.SubmittalWatcherService
import api.TaskTypeAttributeService
import api.TaskTypeService
import api.TemplateCheckItemApi
import api.TemplateChecklistApi
import api.WeatherConditionApi

import net.cydalio.app.networking.apiDelegates.BatchedFetchDelegate
import net.cydalio.models.Bim
import net.cydalio.models.BimVersion
import net.cydalio.models.FillablePdfFormTemplateAttachment
import net.cydalio.models.FormDataType
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.FormTemplateSection
import net.cydalio.models.FormTemplateSectionRecord
import net.cydalio.models.FormTemplateSectionRecordInput
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.MarkupSymbolCategorySymbol
import net.cydalio.models.PmGroup
import net.cydalio.models.RfiPlan
import net.cydalio.models.RfiRelation
import net.cydalio.models.RfiTask
import net.cydalio.models.RfiWatcher
import net.cydalio.models.Status
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.SubmittalWatcher
import net.cydalio.models.TaskType
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.TemplateCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.WeatherCondition

/**
 * Each call constructs a fresh delegate and nothing is cached here, so calling a factory twice
 * yields two independent delegates writing into whatever stores were passed.
 */
object ApiDelegateFactory {

    /**
     * The lambda receives the service instance and returns a bound reference to its listing method
     * rather than calling it, which leaves the delegate to decide when to call it. The `in`
     * projection on the store admits wider stores: a ProjectDataStore<Any> is accepted here
     * because it can take WeatherCondition items.
     */
    fun createWeatherConditionDelegate(deps: AppDependencies, callback: ProjectDataStore<in WeatherCondition>): FetchDelegate<*> = BatchedFetchDelegate(deps, WeatherConditionApi::class, { it::listWeatherConditions }, callback)
    fun createBimVersionDelegate(deps: AppDependencies, callback: ProjectDataStore<in BimVersion>): FetchDelegate<*> = BatchedFetchDelegate(deps, BimVersionService::class, { it::listBimVersions }, callback)
    fun createBimDelegate(deps: AppDependencies, callback: ProjectDataStore<in Bim>): FetchDelegate<*> = BatchedFetchDelegate(deps, BimService::class, { it::listBims }, callback)
    /**
     * The member reference `it::listFormDataTypes` only compiles if the type the delegate hands to
     * the lambda declares that method, so the KClass argument and the referenced method have to be
     * changed together.
     */
    fun createFormDataTypeDelegate(deps: AppDependencies, callback: ProjectDataStore<in FormDataType>): FetchDelegate<*> = BatchedFetchDelegate(deps, FormDataTypeApi::class, { it::listFormDataTypes }, callback)
    fun createFillablePdfFormTemplateAttachmentDelegate(deps: AppDependencies, callback: ProjectDataStore<in FillablePdfFormTemplateAttachment>): FetchDelegate<*> = BatchedFetchDelegate(deps, FillablePdfFormTemplateAttachmentService::class, { it::listFillablePdfFormTemplateAttachments }, callback)
    /**
     * From here the form template functions reference get-prefixed service methods where the
     * earlier ones use list-prefixed names. Only the referenced method differs, and the delegate
     * class, store type and argument order stay the same.
     */
    fun createFormTemplateFormStatusDelegate(deps: AppDependencies, callback: ProjectDataStore<in FormTemplateFormStatus>): FetchDelegate<*> = BatchedFetchDelegate(deps, FormTemplateFormStatusService::class, { it::getFormTemplateFormStatuses }, callback)
    fun createFormTemplateSectionRecordInputDelegate(deps: AppDependencies, callback: ProjectDataStore<in FormTemplateSectionRecordInput>): FetchDelegate<*> = BatchedFetchDelegate(deps, FormTemplateSectionRecordInputService::class, { it::getFormTemplateSectionRecordInputs }, callback)
    fun createFormTemplateSectionRecordDelegate(deps: AppDependencies, callback: ProjectDataStore<in FormTemplateSectionRecord>): FetchDelegate<*> = BatchedFetchDelegate(deps, FormTemplateSectionRecordService::class, { it::getFormTemplateSectionRecords }, callback)
    fun createFormTemplateSectionDelegate(deps: AppDependencies, callback: ProjectDataStore<in FormTemplateSection>): FetchDelegate<*> = BatchedFetchDelegate(deps, FormTemplateSectionService::class, { it::getFormTemplateSections }, callback)
    fun createFormTemplateDelegate(deps: AppDependencies, callback: ProjectDataStore<in FormTemplate>): FetchDelegate<*> = BatchedFetchDelegate(deps, FormTemplateService::class, { it::getFormTemplates }, callback)
    /**
     * Unlike its neighbours, this function and the next two construct BatchFetchDelegate and take
     * a RegionalDataStore, so markup symbol data goes to a regional store instead of a project
     * store. Switching one of them to the project form needs a store type that the chosen delegate
     * class accepts.
     */
    fun createMarkupSymbolCategoryDelegate(deps: AppDependencies, callback: RegionalDataStore<in MarkupSymbolCategory>): FetchDelegate<*> = BatchFetchDelegate(deps, MarkupSymbolCategoryService::class, { it::getMarkupSymbolCategories }, callback)
    fun createMarkupSymbolCategorySymbolDelegate(deps: AppDependencies, callback: RegionalDataStore<in MarkupSymbolCategorySymbol>): FetchDelegate<*> = BatchFetchDelegate(deps, MarkupSymbolCategorySymbolService::class, { it::getMarkupSymbolCategorySymbols }, callback)
    fun createMarkupSymbolDelegate(deps: AppDependencies, callback: RegionalDataStore<in MarkupSymbol>): FetchDelegate<*> = BatchFetchDelegate(deps, MarkupSymbolService::class, { it::getMarkupSymbols }, callback)
    /**
     * From here to the end of the object the functions return to BatchedFetchDelegate paired with
     * ProjectDataStore.
     */
    fun createPmGroupDelegate(deps: AppDependencies, callback: ProjectDataStore<in PmGroup>): FetchDelegate<*> = BatchedFetchDelegate(deps, PmGroupService::class, { it::getPmGroups }, callback)
    fun createRfiPlanDelegate(deps: AppDependencies, callback: ProjectDataStore<in RfiPlan>): FetchDelegate<*> = BatchedFetchDelegate(deps, RfiPlanService::class, { it::getRfiPlans }, callback)
    fun createRfiRelationDelegate(deps: AppDependencies, callback: ProjectDataStore<in RfiRelation>): FetchDelegate<*> = BatchedFetchDelegate(deps, RfiRelationApi::class, { it::getRfiRelations }, callback)
    fun createRfiTaskDelegate(deps: AppDependencies, callback: ProjectDataStore<in RfiTask>): FetchDelegate<*> = BatchedFetchDelegate(deps, RfiTaskApi::class, { it::getRfiTasks }, callback)
    fun createRfiWatcherDelegate(deps: AppDependencies, callback: ProjectDataStore<in RfiWatcher>): FetchDelegate<*> = BatchedFetchDelegate(deps, RfiWatcherApi::class, { it::getRfiWatchers }, callback)
    /**
     * The store parameter is contravariant like the others, so a store declared for a supertype of
     * Status can be passed without a cast.
     */
    fun createStatusDelegate(deps: AppDependencies, callback: ProjectDataStore<in Status>): FetchDelegate<*> = BatchedFetchDelegate(deps, StatusApi::class, { it::getStatuses }, callback)
    fun createSubmittalActionDelegate(deps: AppDependencies, callback: ProjectDataStore<in SubmittalAction>): FetchDelegate<*> = BatchedFetchDelegate(deps, SubmittalActionService::class, { it::listSubmittalActions }, callback)
    fun createSubmittalAttachmentDelegate(deps: AppDependencies, callback: ProjectDataStore<in SubmittalAttachment>): FetchDelegate<*> = BatchedFetchDelegate(deps, SubmittalAttachmentService::class, { it::listSubmittalAttachments }, callback)
    fun createSubmittalWatcherDelegate(deps: AppDependencies, callback: ProjectDataStore<in SubmittalWatcher>): FetchDelegate<*> = BatchedFetchDelegate(deps, SubmittalWatcherService::class, { it::listSubmittalWatchers }, callback)
    /**
     * Submittals and their actions, attachments and watchers get separate delegates with separate
     * stores. Nothing in this object links them or fixes the order in which they are fetched.
     */
    fun createSubmittalDelegate(deps: AppDependencies, callback: ProjectDataStore<in Submittal>): FetchDelegate<*> = BatchedFetchDelegate(deps, SubmittalService::class, { it::listSubmittals }, callback)
    fun createTaskTypeAttributeDelegate(deps: AppDependencies, callback: ProjectDataStore<in TaskTypeAttribute>): FetchDelegate<*> = BatchedFetchDelegate(deps, TaskTypeAttributeService::class, { it::listTaskTypeAttributes }, callback)
    fun createTaskTypeDelegate(deps: AppDependencies, callback: ProjectDataStore<in TaskType>): FetchDelegate<*> = BatchedFetchDelegate(deps, TaskTypeService::class, { it::listTaskTypes }, callback)
    fun createTemplateCheckItemDelegate(deps: AppDependencies, callback: ProjectDataStore<in TemplateCheckItem>): FetchDelegate<*> = BatchedFetchDelegate(deps, TemplateCheckItemApi::class, { it::listTemplateCheckItems }, callback)
    /**
     * A new model type is added by copying this one-line pattern with its own service class,
     * listing method and store type. The FetchDelegate<*> return type keeps its signature uniform
     * with the other factories.
     */
    fun createTemplateChecklistDelegate(deps: AppDependencies, callback: ProjectDataStore<in TemplateChecklist>): FetchDelegate<*> = BatchedFetchDelegate(deps, TemplateChecklistApi::class, { it::listTemplateChecklists }, callback)
}
