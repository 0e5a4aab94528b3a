/*
 * Builds every DAO the database layer exposes from one FalkonTablesProvider and one
 * QuerySqlBuilder. Each DAO sits behind a delegate whose block must run only when the property is
 * first read, never in the constructor. Most DAOs take only the tables provider, and some also
 * take the lenient query builder factory. A few concrete instances live in private fields at the
 * bottom, so one object is both an exposed DAO and a dependency of other DAOs. A small callback
 * lets the hyperlink DAO resolve users through userDao. Because blocks read fields declared
 * further down, property order and deferred creation must both be kept.
 */
package net.cydalio.db.daos

import com.landerel.falkon.dao.lenientQueryBuilder
import com.landerel.falkon.dao.query.lenient.QueryBuilder
import com.landerel.falkon.sqlBuilders.QuerySqlBuilder

import java.util.UUID

import net.cydalio.db.daos.impl.AttachmentDaoImpl
import net.cydalio.db.daos.impl.AttachmentMultiHyperlinkDaoImpl
import net.cydalio.db.daos.impl.BimDaoImpl
import net.cydalio.db.daos.impl.BimVersionDaoImpl
import net.cydalio.db.daos.impl.BubbleDaoImpl
import net.cydalio.db.daos.impl.BubbleMarkupDaoImpl
import net.cydalio.db.daos.impl.CachedSheetInfoDaoImpl
import net.cydalio.db.daos.impl.DeviceUserDaoImpl
import net.cydalio.db.daos.impl.EntityTagDaoImpl
import net.cydalio.db.daos.impl.EntityTaggingDaoImpl
import net.cydalio.db.daos.impl.FileThatMayBeInCacheDaoImpl
import net.cydalio.db.daos.impl.FileToBeCachedDaoImpl
import net.cydalio.db.daos.impl.FileToBeUploadedDaoImpl
import net.cydalio.db.daos.impl.FloorplanDaoImpl
import net.cydalio.db.daos.impl.FolderDaoImpl
import net.cydalio.db.daos.impl.FormDaoImpl
import net.cydalio.db.daos.impl.FormDataTypeDaoImpl
import net.cydalio.db.daos.impl.FormDataTypeValueDaoImpl
import net.cydalio.db.daos.impl.FormNotificationDaoImpl
import net.cydalio.db.daos.impl.FormSectionDaoImpl
import net.cydalio.db.daos.impl.FormSectionRecordDaoImpl
import net.cydalio.db.daos.impl.FormSectionRecordInputDaoImpl
import net.cydalio.db.daos.impl.FormSectionRecordInputValueDaoImpl
import net.cydalio.db.daos.impl.FormSectionRecordValueDaoImpl
import net.cydalio.db.daos.impl.FormTemplateDaoImpl
import net.cydalio.db.daos.impl.FormTemplateFormStatusDaoImpl
import net.cydalio.db.daos.impl.FormTemplateSectionDaoImpl
import net.cydalio.db.daos.impl.FormTemplateSectionRecordDaoImpl
import net.cydalio.db.daos.impl.FormTemplateSectionRecordInputDaoImpl
import net.cydalio.db.daos.impl.HyperlinkDaoImpl
import net.cydalio.db.daos.impl.LastSyncedAtDaoImpl
import net.cydalio.db.daos.impl.LocationDaoImpl
import net.cydalio.db.daos.impl.MultiHyperlinkDaoImpl
import net.cydalio.db.daos.impl.NonProjectBasedLastSyncedAtDaoImpl
import net.cydalio.db.daos.impl.PlanSearchHistoryDaoImpl
import net.cydalio.db.daos.impl.PlanViewHistoryDaoImpl
import net.cydalio.db.daos.impl.ProjectDaoImpl
import net.cydalio.db.daos.impl.ProjectToBeRemovedFromDeviceDaoImpl
import net.cydalio.db.daos.impl.ProjectUserDaoImpl
import net.cydalio.db.daos.impl.RemoteAttachmentDaoImpl
import net.cydalio.db.daos.impl.RemoteAttachmentMultiHyperlinkDaoImpl
import net.cydalio.db.daos.impl.RemoteAutomaticHyperlinkDaoImpl
import net.cydalio.db.daos.impl.RemoteBubbleDaoImpl
import net.cydalio.db.daos.impl.RemoteBubbleMarkupDaoImpl
import net.cydalio.db.daos.impl.RemoteEntityTagDaoImpl
import net.cydalio.db.daos.impl.RemoteEntityTaggingDaoImpl
import net.cydalio.db.daos.impl.RemoteFloorplanDaoImpl
import net.cydalio.db.daos.impl.RemoteFolderDaoImpl
import net.cydalio.db.daos.impl.RemoteFormDaoImpl
import net.cydalio.db.daos.impl.RemoteFormDataTypeValueDaoImpl
import net.cydalio.db.daos.impl.RemoteFormSectionDaoImpl
import net.cydalio.db.daos.impl.RemoteFormSectionRecordDaoImpl
import net.cydalio.db.daos.impl.RemoteFormSectionRecordInputDaoImpl
import net.cydalio.db.daos.impl.RemoteFormSectionRecordInputValueDaoImpl
import net.cydalio.db.daos.impl.RemoteFormSectionRecordValueDaoImpl
import net.cydalio.db.daos.impl.RemoteHyperlinkDaoImpl
import net.cydalio.db.daos.impl.RemoteLocationDaoImpl
import net.cydalio.db.daos.impl.RemoteMarkupDaoImpl
import net.cydalio.db.daos.impl.RemoteMultiHyperlinkDaoImpl
import net.cydalio.db.daos.impl.RemoteProjectDaoImpl
import net.cydalio.db.daos.impl.RemoteReportTemplateDaoImpl
import net.cydalio.db.daos.impl.RemoteSheetDaoImpl
import net.cydalio.db.daos.impl.RemoteSheetUploadDaoImpl
import net.cydalio.db.daos.impl.RemoteSignatureDaoImpl
import net.cydalio.db.daos.impl.RemoteTableMonitorDaoImpl
import net.cydalio.db.daos.impl.RemoteTaskCheckItemDaoImpl
import net.cydalio.db.daos.impl.RemoteTaskDaoImpl
import net.cydalio.db.daos.impl.RemoteTaskFormDaoImpl
import net.cydalio.db.daos.impl.RemoteTaskRelationDaoImpl
import net.cydalio.db.daos.impl.RemoteTaskUserDaoImpl
import net.cydalio.db.daos.impl.RemoteTeamDaoImpl
import net.cydalio.db.daos.impl.RemoteUserDaoImpl
import net.cydalio.db.daos.impl.RemoteUserNotificationDaoImpl
import net.cydalio.db.daos.impl.ReportTemplateDaoImpl
import net.cydalio.db.daos.impl.ReportTemplateNotificationDaoImpl
import net.cydalio.db.daos.impl.SheetDaoImpl
import net.cydalio.db.daos.impl.SheetUploadDaoImpl
import net.cydalio.db.daos.impl.SignatureDaoImpl
import net.cydalio.db.daos.impl.StatusDaoImpl
import net.cydalio.db.daos.impl.SyncableProjectDaoImpl
import net.cydalio.db.daos.impl.TaskCheckItemDaoImpl
import net.cydalio.db.daos.impl.TaskDaoImpl
import net.cydalio.db.daos.impl.TaskFormDaoImpl
import net.cydalio.db.daos.impl.TaskNotificationDaoImpl
import net.cydalio.db.daos.impl.TaskRelationDaoImpl
import net.cydalio.db.daos.impl.TaskUserDaoImpl
import net.cydalio.db.daos.impl.TeamDaoImpl
import net.cydalio.db.daos.impl.TemplateCheckItemDaoImpl
import net.cydalio.db.daos.impl.TemplateChecklistDaoImpl
import net.cydalio.db.daos.impl.UserDaoImpl
import net.cydalio.db.daos.impl.UserNotificationDaoImpl
import net.cydalio.db.daos.impl.WeatherConditionDaoImpl
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.models.FormNotification
import net.cydalio.models.TaskNotification
import net.cydalio.models.User
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteBubble
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import net.cydalio.models.remoteModels.RemoteFloorplan
import net.cydalio.models.remoteModels.RemoteFolder
import net.cydalio.models.remoteModels.RemoteForm
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormSection
import net.cydalio.models.remoteModels.RemoteFormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import net.cydalio.models.remoteModels.RemoteHyperlink
import net.cydalio.models.remoteModels.RemoteLocation
import net.cydalio.models.remoteModels.RemoteMarkup
import net.cydalio.models.remoteModels.RemoteMultiHyperlink
import net.cydalio.models.remoteModels.RemoteProject
import net.cydalio.models.remoteModels.RemoteReportTemplate
import net.cydalio.models.remoteModels.RemoteSheet
import net.cydalio.models.remoteModels.RemoteSheetUpload
import net.cydalio.models.remoteModels.RemoteSignature
import net.cydalio.models.remoteModels.RemoteTask
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskForm
import net.cydalio.models.remoteModels.RemoteTaskRelation
import net.cydalio.models.remoteModels.RemoteTeam
import net.cydalio.models.remoteModels.RemoteUser
import net.cydalio.models.remoteModels.RemoteUserNotification
import text.LazyFactory

/**
 * The two constructor arguments are the only outside inputs. Every DAO below is built from them,
 * from the query builder factory derived from querySqlBuilder, or from other properties of this
 * class. A new provider instance therefore produces its own separate set of DAO objects.
 */
class FalkonDaosProviderImpl(
    private val falkonTablesProvider: FalkonTablesProvider,
    private val querySqlBuilder: QuerySqlBuilder
) : FalkonDaosProvider {

    /**
     * This is a function, not a stored builder. Each call runs
     * lenientQueryBuilder(querySqlBuilder) again, so a DAO that holds this provider can obtain a
     * builder when it needs one instead of sharing a single builder with the other DAOs. It is
     * initialized eagerly, in declaration order, before any DAO block can run, so every DAO that
     * receives it gets a non-null function.
     */
    private val lenientQueryBuilderProvider: () -> QueryBuilder = {
        lenientQueryBuilder(querySqlBuilder)
    }

    /**
     * This block passes projectUserDaoImpl, not a new ProjectUserDaoImpl. The same object is
     * exposed as projectUserDao and also goes to folderDao and formDao. The first read of any of
     * these four properties creates that shared instance.
     */
    override val attachmentDao: AttachmentDao by LazyFactory.create {
        AttachmentDaoImpl(projectUserDaoImpl, falkonTablesProvider, lenientQueryBuilderProvider)
    }

    /**
     * Takes only the tables provider. It gets no query builder factory, unlike attachmentDao
     * above. If the implementation ever needs lenient queries, its constructor call here has to
     * change as well.
     */
    override val attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao by LazyFactory.create {
        AttachmentMultiHyperlinkDaoImpl(falkonTablesProvider)
    }

    override val bimDao: BimDao by LazyFactory.create {
        BimDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val bimVersionDao: BimVersionDao by LazyFactory.create {
        BimVersionDaoImpl(falkonTablesProvider)
    }

    override val bubbleDao: BubbleDao by LazyFactory.create {
        BubbleDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val bubbleMarkupDao: BubbleMarkupDao by LazyFactory.create {
        BubbleMarkupDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val cachedSheetInfoDao: CachedSheetInfoDao by LazyFactory.create {
        CachedSheetInfoDaoImpl(falkonTablesProvider)
    }

    override val deviceUserDao: DeviceUserDao by LazyFactory.create {
        DeviceUserDaoImpl(falkonTablesProvider)
    }

    /**
     * entityTagDao gets only the tables provider, while entityTaggingDao below also gets the query
     * builder factory. The two are built independently, and neither is passed to the other.
     */
    override val entityTagDao: EntityTagDao by LazyFactory.create {
        EntityTagDaoImpl(falkonTablesProvider)
    }

    override val entityTaggingDao: EntityTaggingDao by LazyFactory.create {
        EntityTaggingDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val fileThatMayBeInCacheDao: FileThatMayBeInCacheDao by LazyFactory.create {
        FileThatMayBeInCacheDaoImpl(falkonTablesProvider)
    }

    override val fileToBeCachedDao: FileToBeCachedDao by LazyFactory.create {
        FileToBeCachedDaoImpl(falkonTablesProvider)
    }

    override val fileToBeUploadedDao: FileToBeUploadedDao by LazyFactory.create {
        FileToBeUploadedDaoImpl(falkonTablesProvider)
    }

    /**
     * Returns the shared floorplanDaoImpl declared at the bottom rather than building its own.
     * sheetDao receives the same object, so both see one FloorplanDaoImpl and any state it holds.
     * This block reads a field declared later in the class. It works only because the block runs
     * after the constructor has assigned that field's delegate; running it during construction
     * would read a delegate that is still null.
     */
    override val floorplanDao: FloorplanDao by LazyFactory.create { floorplanDaoImpl }

    /**
     * Like attachmentDao and formDao, this receives the shared projectUserDaoImpl together with
     * the tables provider and the query builder factory.
     */
    override val folderDao: FolderDao by LazyFactory.create {
        FolderDaoImpl(projectUserDaoImpl, falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val formDao: FormDao by LazyFactory.create {
        FormDaoImpl(projectUserDaoImpl, falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val formDataTypeDao: FormDataTypeDao by LazyFactory.create {
        FormDataTypeDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val formDataTypeValueDao: FormDataTypeValueDao by LazyFactory.create {
        FormDataTypeValueDaoImpl(falkonTablesProvider)
    }

    /**
     * Typed by the generic NotificationDao interface with FormNotification as its model.
     * taskNotificationDao uses the same interface with TaskNotification. Code that handles
     * notifications can take either DAO through NotificationDao<T> without knowing the concrete
     * implementation.
     */
    override val formNotificationDao: NotificationDao<FormNotification> by LazyFactory.create {
        FormNotificationDaoImpl(falkonTablesProvider)
    }

    override val formSectionDao: FormSectionDao by LazyFactory.create {
        FormSectionDaoImpl(falkonTablesProvider)
    }

    override val formSectionRecordDao: FormSectionRecordDao by LazyFactory.create {
        FormSectionRecordDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val formSectionRecordInputDao: FormSectionRecordInputDao by LazyFactory.create {
        FormSectionRecordInputDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    /**
     * Like the other record and input DAOs around it, this gets both the tables provider and the
     * query builder factory. formSectionDao and formDataTypeValueDao get only the tables provider.
     */
    override val formSectionRecordInputValueDao: FormSectionRecordInputValueDao by LazyFactory.create { FormSectionRecordInputValueDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider) }

    override val formSectionRecordValueDao: FormSectionRecordValueDao by LazyFactory.create { FormSectionRecordValueDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider) }

    override val formTemplateDao: FormTemplateDao by LazyFactory.create {
        FormTemplateDaoImpl(falkonTablesProvider)
    }

    override val formTemplateFormStatusDao: FormTemplateFormStatusDao by LazyFactory.create {
        FormTemplateFormStatusDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val formTemplateSectionDao: FormTemplateSectionDao by LazyFactory.create {
        FormTemplateSectionDaoImpl(falkonTablesProvider)
    }

    override val formTemplateSectionRecordDao: FormTemplateSectionRecordDao by LazyFactory.create { FormTemplateSectionRecordDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider) }

    override val formTemplateSectionRecordInputDao: FormTemplateSectionRecordInputDao by LazyFactory.create { FormTemplateSectionRecordInputDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider) }

    /**
     * The only DAO built with markupAndLinksDaoCallback. The first read here creates that
     * callback, and building the callback reads userDao, so UserDaoImpl is created too. The result
     * is a chain of three creations, all triggered from this one property.
     */
    override val hyperlinkDao: HyperlinkDao by LazyFactory.create {
        HyperlinkDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider, markupAndLinksDaoCallback)
    }

    /**
     * lastSyncedAtDao and nonProjectBasedLastSyncedAtDao below are separate DAOs over the same
     * tables provider. Neither depends on the other.
     */
    override val lastSyncedAtDao: LastSyncedAtDao by LazyFactory.create {
        LastSyncedAtDaoImpl(falkonTablesProvider)
    }

    override val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao by LazyFactory.create { NonProjectBasedLastSyncedAtDaoImpl(falkonTablesProvider) }

    /**
     * Unlike hyperlinkDao, this gets userDao directly rather than through a callback. Reading it
     * forces userDao to be created, and the UserDao instance it holds is the one exposed by this
     * provider.
     */
    override val multiHyperlinkDao: MultiHyperlinkDao by LazyFactory.create {
        MultiHyperlinkDaoImpl(falkonTablesProvider, userDao)
    }

    override val planViewHistoryDao: PlanViewHistoryDao by LazyFactory.create {
        PlanViewHistoryDaoImpl(falkonTablesProvider)
    }

    override val planSearchHistoryDao: PlanSearchHistoryDao by LazyFactory.create {
        PlanSearchHistoryDaoImpl(falkonTablesProvider)
    }

    /**
     * Exposes the shared projectDaoImpl. statusDao receives the same instance, so the project DAO
     * and the status DAO's project dependency are one object.
     */
    override val projectDao: ProjectDao by LazyFactory.create {
        projectDaoImpl
    }

    override val projectToBeRemovedFromDeviceDao: ProjectToBeRemovedFromDeviceDao by LazyFactory.create {
        ProjectToBeRemovedFromDeviceDaoImpl(falkonTablesProvider)
    }

    /**
     * Returns the same projectUserDaoImpl that attachmentDao, folderDao and formDao were built
     * with. Callers of projectUserDao and those DAOs therefore share one instance.
     */
    override val projectUserDao: ProjectUserDao by LazyFactory.create {
        projectUserDaoImpl
    }

    override val reportTemplateDao: ReportTemplateDao by LazyFactory.create {
        ReportTemplateDaoImpl(falkonTablesProvider)
    }

    /**
     * Unlike formNotificationDao and taskNotificationDao, this has its own interface rather than
     * NotificationDao<T>. It is also the only notification DAO here that receives the query
     * builder factory.
     */
    override val reportTemplateNotificationDao: ReportTemplateNotificationDao by LazyFactory.create {
        ReportTemplateNotificationDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    /**
     * The third argument is the shared floorplanDaoImpl, the same object returned by floorplanDao.
     * Reading sheetDao first creates FloorplanDaoImpl if nothing has read it yet.
     */
    override val sheetDao: SheetDao by LazyFactory.create {
        SheetDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider, floorplanDaoImpl)
    }

    override val sheetUploadDao: SheetUploadDao by LazyFactory.create {
        SheetUploadDaoImpl(falkonTablesProvider)
    }

    override val signatureDao: SignatureDao by LazyFactory.create {
        SignatureDaoImpl(falkonTablesProvider)
    }

    /**
     * Receives projectDaoImpl, the same instance exposed as projectDao, so the first read of
     * either property creates it.
     */
    override val statusDao: StatusDao by LazyFactory.create {
        StatusDaoImpl(falkonTablesProvider, projectDaoImpl)
    }

    /**
     * Gets the query builder factory but no shared DAO. It works from the tables provider and is
     * independent of projectDao and projectUserDao.
     */
    override val syncableProjectDao: SyncableProjectDao by LazyFactory.create {
        SyncableProjectDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val taskCheckItemDao: TaskCheckItemDao by LazyFactory.create {
        TaskCheckItemDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val taskDao: TaskDao by LazyFactory.create {
        TaskDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    /**
     * Uses the standard library lazy instead of LazyFactory.create. With its default synchronized
     * mode, the block runs at most once even when several threads read the property, and the
     * result is cached. The other properties follow whatever LazyFactory.create provides.
     */
    override val locationDao: LocationDao by lazy {
        LocationDaoImpl(falkonTablesProvider)
    }

    override val taskNotificationDao: NotificationDao<TaskNotification> by LazyFactory.create {
        TaskNotificationDaoImpl(falkonTablesProvider)
    }

    override val taskRelationDao: TaskRelationDao by LazyFactory.create {
        TaskRelationDaoImpl(falkonTablesProvider)
    }

    /**
     * taskUserDao gets the query builder factory, while its remote counterpart remoteTaskUserDao
     * further down gets only the tables provider.
     */
    override val taskUserDao: TaskUserDao by LazyFactory.create {
        TaskUserDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    override val taskFormDao: TaskFormDao by LazyFactory.create {
        TaskFormDaoImpl(falkonTablesProvider)
    }

    override val teamDao: TeamDao by LazyFactory.create {
        TeamDaoImpl(falkonTablesProvider)
    }

    override val templateCheckItemDao: TemplateCheckItemDao by LazyFactory.create {
        TemplateCheckItemDaoImpl(falkonTablesProvider)
    }

    override val templateChecklistDao: TemplateChecklistDao by LazyFactory.create {
        TemplateChecklistDaoImpl(falkonTablesProvider)
    }

    /**
     * The UserDao exposed here is the one captured by LinksDaoCallback and passed to
     * MultiHyperlinkDaoImpl. Whichever of userDao, hyperlinkDao or multiHyperlinkDao is read first
     * creates it.
     */
    override val userDao: UserDao by LazyFactory.create {
        UserDaoImpl(falkonTablesProvider)
    }

    override val userNotificationDao: UserNotificationDao by LazyFactory.create {
        UserNotificationDaoImpl(falkonTablesProvider)
    }

    override val weatherConditionDao: WeatherConditionDao by LazyFactory.create {
        WeatherConditionDaoImpl(falkonTablesProvider)
    }

    /**
     * The remote DAOs from here down fall into three groups by their declared interface. The first
     * is RemoteModelDao<Model, Key>. The second is PlanExportRelatedRemoteModelDao<Model, Key>,
     * used for the hyperlink, markup and automatic hyperlink models. The third is
     * FormExportRelatedRemoteModelDao<Model>, which takes no key type. This one and
     * remoteAutomaticHyperlinkDao are the only remote DAOs that receive the query builder factory.
     */
    override val remoteAttachmentMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID> by LazyFactory.create {
        RemoteAttachmentMultiHyperlinkDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    /**
     * A plain RemoteModelDao keyed by UUID. Most remote DAOs below share this shape and receive
     * only the tables provider.
     */
    override val remoteAttachmentDao: RemoteModelDao<RemoteAttachment, UUID> by LazyFactory.create {
        RemoteAttachmentDaoImpl(falkonTablesProvider)
    }

    override val remoteAutomaticHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID> by LazyFactory.create { RemoteAutomaticHyperlinkDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider) }

    override val remoteBubbleMarkupDao: RemoteModelDao<RemoteBubbleMarkup, UUID> by LazyFactory.create {
        RemoteBubbleMarkupDaoImpl(falkonTablesProvider)
    }

    override val remoteBubbleDao: RemoteModelDao<RemoteBubble, UUID> by LazyFactory.create {
        RemoteBubbleDaoImpl(falkonTablesProvider)
    }

    /**
     * remoteEntityTaggingDao and remoteEntityTagDao use their own interfaces rather than the
     * generic RemoteModelDao. Callers therefore depend on those specific types.
     */
    override val remoteEntityTaggingDao: RemoteEntityTaggingDao by LazyFactory.create { RemoteEntityTaggingDaoImpl(falkonTablesProvider) }

    override val remoteEntityTagDao: RemoteEntityTagDao by LazyFactory.create { RemoteEntityTagDaoImpl(falkonTablesProvider) }

    override val remoteFloorplanDao: RemoteModelDao<RemoteFloorplan, UUID> by LazyFactory.create {
        RemoteFloorplanDaoImpl(falkonTablesProvider)
    }

    override val remoteFolderDao: RemoteModelDao<RemoteFolder, UUID> by LazyFactory.create {
        RemoteFolderDaoImpl(falkonTablesProvider)
    }

    /**
     * FormExportRelatedRemoteModelDao is parameterized only by the model type. Every form-related
     * remote DAO from here to remoteFormSectionRecordValueDao uses it and gets only the tables
     * provider.
     */
    override val remoteFormDataTypeValueDao: FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue> by LazyFactory.create {
        RemoteFormDataTypeValueDaoImpl(falkonTablesProvider)
    }

    override val remoteFormDao: FormExportRelatedRemoteModelDao<RemoteForm> by LazyFactory.create { RemoteFormDaoImpl(falkonTablesProvider) }

    override val remoteFormSectionDao: FormExportRelatedRemoteModelDao<RemoteFormSection> by LazyFactory.create { RemoteFormSectionDaoImpl(falkonTablesProvider) }

    override val remoteFormSectionRecordDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecord> by LazyFactory.create { RemoteFormSectionRecordDaoImpl(falkonTablesProvider) }

    override val remoteFormSectionRecordInputDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput> by LazyFactory.create { RemoteFormSectionRecordInputDaoImpl(falkonTablesProvider) }

    override val remoteFormSectionRecordInputValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue> by LazyFactory.create { RemoteFormSectionRecordInputValueDaoImpl(falkonTablesProvider) }

    override val remoteFormSectionRecordValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue> by LazyFactory.create { RemoteFormSectionRecordValueDaoImpl(falkonTablesProvider) }

    /**
     * Declared as a plan-export DAO like remoteMarkupDao and remoteMultiHyperlinkDao, but built
     * from the tables provider alone.
     */
    override val remoteHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID> by LazyFactory.create {
        RemoteHyperlinkDaoImpl(falkonTablesProvider)
    }

    override val remoteLocationDao: RemoteModelDao<RemoteLocation, UUID> by LazyFactory.create {
        RemoteLocationDaoImpl(falkonTablesProvider)
    }

    override val remoteMarkupDao: PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID> by LazyFactory.create { RemoteMarkupDaoImpl(falkonTablesProvider) }

    override val remoteMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID> by LazyFactory.create { RemoteMultiHyperlinkDaoImpl(falkonTablesProvider) }

    override val remoteProjectDao: RemoteModelDao<RemoteProject, UUID> by LazyFactory.create { RemoteProjectDaoImpl(falkonTablesProvider) }

    override val remoteReportTemplateDao: RemoteModelDao<RemoteReportTemplate, UUID> by LazyFactory.create { RemoteReportTemplateDaoImpl(falkonTablesProvider) }

    override val remoteSheetDao: RemoteModelDao<RemoteSheet, UUID> by LazyFactory.create {
        RemoteSheetDaoImpl(falkonTablesProvider)
    }

    override val remoteSheetUploadDao: RemoteModelDao<RemoteSheetUpload, UUID> by LazyFactory.create {
        RemoteSheetUploadDaoImpl(falkonTablesProvider)
    }

    override val remoteSignatureDao: RemoteModelDao<RemoteSignature, UUID> by LazyFactory.create { RemoteSignatureDaoImpl(falkonTablesProvider) }

    override val remoteTaskCheckItemDao: RemoteModelDao<RemoteTaskCheckItem, UUID> by LazyFactory.create { RemoteTaskCheckItemDaoImpl(falkonTablesProvider) }

    override val remoteTaskDao: RemoteModelDao<RemoteTask, UUID> by LazyFactory.create { RemoteTaskDaoImpl(falkonTablesProvider) }

    override val remoteTaskFormDao: RemoteModelDao<RemoteTaskForm, UUID> by LazyFactory.create { RemoteTaskFormDaoImpl(falkonTablesProvider) }

    override val remoteTaskRelationDao: RemoteModelDao<RemoteTaskRelation, UUID> by LazyFactory.create { RemoteTaskRelationDaoImpl(falkonTablesProvider) }

    /**
     * Uses the dedicated RemoteTaskUserDao interface. The other task-related remote DAOs around it
     * use the generic RemoteModelDao<_, UUID>.
     */
    override val remoteTaskUserDao: RemoteTaskUserDao by LazyFactory.create {
        RemoteTaskUserDaoImpl(falkonTablesProvider)
    }

    override val remoteTeamDao: RemoteModelDao<RemoteTeam, UUID> by LazyFactory.create {
        RemoteTeamDaoImpl(falkonTablesProvider)
    }

    /**
     * The only remote DAO keyed by Long instead of UUID. This matches
     * LinksDaoCallback.findUserById, which looks users up by a Long id.
     */
    override val remoteUserDao: RemoteModelDao<RemoteUser, Long> by LazyFactory.create {
        RemoteUserDaoImpl(falkonTablesProvider)
    }

    override val remoteUserNotificationDao: RemoteModelDao<RemoteUserNotification, UUID> by LazyFactory.create { RemoteUserNotificationDaoImpl(falkonTablesProvider) }

    /**
     * remoteTableMonitorDao has its own interface and, like most remote DAOs, is built from the
     * tables provider alone.
     */
    override val remoteTableMonitorDao: RemoteTableMonitorDao by LazyFactory.create { RemoteTableMonitorDaoImpl(falkonTablesProvider) }

    // Shared instances: exposed as DAOs and also handed to other DAOs as their callbacks
    private val floorplanDaoImpl: FloorplanDaoImpl by LazyFactory.create {
        // Used by floorplanDao, which returns this object, and by sheetDao, which receives it as a
        // constructor argument.
        FloorplanDaoImpl(falkonTablesProvider)
    }

    private val projectDaoImpl: ProjectDaoImpl by LazyFactory.create {
        // The same object is returned by projectDao and passed to statusDao. It also gets the
        // query builder factory, so it must be declared after lenientQueryBuilderProvider.
        ProjectDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    private val projectUserDaoImpl: ProjectUserDaoImpl by LazyFactory.create {
        // The same object is returned by projectUserDao and passed to attachmentDao, folderDao and
        // formDao. None of those DAOs creates its own ProjectUserDaoImpl.
        ProjectUserDaoImpl(falkonTablesProvider, lenientQueryBuilderProvider)
    }

    /**
     * Adapts the provider's UserDao to the HyperlinkDaoImpl.Callback interface. HyperlinkDaoImpl
     * can then look up users without taking a UserDao dependency itself.
     */
    private class LinksDaoCallback(private val userDao: UserDao) : HyperlinkDaoImpl.Callback {
        /**
         * Forwards straight to userDao.findById and returns its result unchanged, including null
         * when that call finds no user for the id.
         */
        override fun findUserById(id: Long): User? = userDao.findById(id)
    }

    private val markupAndLinksDaoCallback: LinksDaoCallback by LazyFactory.create {
        // Passing userDao here reads that property when the callback is created, not when
        // findUserById is first called. Creating this callback therefore also creates UserDaoImpl
        // if it does not yet exist. hyperlinkDao is the only property that uses this callback.
        LinksDaoCallback(userDao)
    }
}
