/*
 * Turns deep-link URIs and paths into StackBuilder navigation targets, or null when a link opens
 * nothing. Email confirmation links are read from either the query string or the fragment, and
 * they produce a builder only when both a token and a purpose are present. Other links go through
 * parseDeepLinkPath, which dispatches on the first path segment. For project links the path is
 * split into (name, id) pairs, the project is loaded through ProjectDao, and the last pair chooses
 * the group and the entity. Failures surface as the DeepLink exceptions declared on
 * parseDeepLinkPath, and DeepLinkEntityInvalidException carries a fallback project builder.
 */
package net.cydalio.app.lib

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import app.bim.BimsController
import app.forms.factory.AccessibilityCheckerFactory
import java.util.UUID
import app.navigation.EmailConfirmationStackBuilder
import app.navigation.PagingPlansOnlyStackBuilder
import app.navigation.ProjectEntityStackBuilder
import app.navigation.ProjectStackBuilder
import app.navigation.BelmeTiaTaskStackBuilder as QrCodeStackBuilder
import app.navigation.RfiStackBuilder
import app.navigation.StackBuilder
import app.navigation.SubmittalStackBuilder
import app.navigation.TaskStackBuilder as TaskStackBuilder2
import net.cydalio.app.core.AppComponent
import net.cydalio.app.exceptions.DeepLinkEntityInvalidException
import net.cydalio.app.exceptions.DeepLinkProjectNotFoundException
import net.cydalio.app.exceptions.DeepLinkProjectNotSyncedException
import net.cydalio.app.exceptions.DeepLinkProjectNotSyncedNoInitialGroupException
import net.cydalio.app.exceptions.DeepLinkUnhandledException
import net.cydalio.app.ui.activities.lib.ProjectEntityType
import net.cydalio.app.ui.lib.Group
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectDao
import net.cydalio.models.Form
import net.cydalio.models.FormTemplate
import net.cydalio.models.lib.FatProject
import qrscan.parseQrUrl
import app.specs.ui.SpecsController
import app.cydalio.view.TeamType
import text.ArrayContainsHelper

/**
 * Parses web and e-mail deep links into a [StackBuilder].
 */
object DeepLinkResolver {
    fun parseEmailConfirmationUri(appComponent: AppComponent, uri: Uri): StackBuilder? {
        // Returns null for any URI whose full text lacks this path, before any parsing is done.
        if (!uri.toString().contains("/auth/confirm_email")) return null
        val fragment = uri.fragment
        val params = mutableMapOf<String, String>()
        // Without a fragment the parameters come from the query string, and a query parameter
        // whose value is null is skipped.
        if (fragment == null) {
            uri.queryParameterNames.map { p -> uri.getQueryParameter(p)?.let { params[p] = it } }
        } else {
            // With a fragment, the first two characters are dropped and only the text after the
            // last slash is kept: text "auth/confirm_email?token=abc&purpose=x" after those two
            // characters leaves "confirm_email?token=abc&purpose=x".
            val lastSegment = fragment
                .substring(2)
                .split("/")
                .lastOrNull()
            if (lastSegment.isNullOrEmpty()) return null
            val segmentParts = lastSegment.split("?")
            // Only a segment named confirm_email yields parameters. Without a "?" the last part is
            // the name itself, which has no "=" and adds nothing.
            if (segmentParts.firstOrNull() == "confirm_email") {
                segmentParts
                    .lastOrNull()
                    ?.split("&")
                    ?.forEach { kvPair ->
                        val kv = kvPair.split("=")
                        // Pairs with no "=" or with more than one, such as a value containing "=",
                        // are dropped, and a repeated key keeps its last value.
                        if (kv.size == 2) {
                            params[kv.first()] = kv.last()
                        }
                    }
            }
        }
        val token = params["token"]
        val purpose = params["purpose"]
        return if (token != null && purpose != null) {
            val userRepository = appComponent.userRepository
            // If either the current user or the last device user is missing, the last user is
            // restored first so the builder below can read the email and confirmation status,
            // though both may still be null.
            if (userRepository.getUser() == null || userRepository.getLastDeviceUser() == null) {
                UserDataSync.restoreLastUser(userRepository, appComponent.daos.userDao, appComponent.daos.deviceUserDao)
            }
            EmailConfirmationStackBuilder(
                userRepository.getUser()?.email,
                userRepository.getLastDeviceUser()?.emailConfirmationStatus,
                token,
                purpose,
            )
        } else {
            null
        }
    }

    /**
     * Turns a deep-link fragment or path into a [StackBuilder]: `index` opens nothing, `qrc` opens
     * the QR code flow built from [fullStringUri] and `projects` resolves the project and its
     * optional entity.
     */
    @Throws(
        DeepLinkEntityInvalidException::class,
        DeepLinkProjectNotFoundException::class,
        DeepLinkProjectNotSyncedException::class,
        DeepLinkProjectNotSyncedNoInitialGroupException::class,
        DeepLinkUnhandledException::class,
    )
    fun parseDeepLinkPath(
        appComponent: AppComponent,
        uriFragmentOrPath: String,
        fromInternalCamera: Boolean,
        fullStringUri: String,
    ): StackBuilder? {
        // Splits on both "/" and "?se=", drops the text before the first delimiter and removes
        // empty pieces, so "/projects/P/rfis/R" becomes [projects, P, rfis, R].
        val path = uriFragmentOrPath
                .split("/", "?se=")
                .subList(1, uriFragmentOrPath.split("/", "?se=").size)
                .filter { s: String -> s.isNotEmpty() }
        val pathSegments = ArrayContainsHelper.normalize(path)
        // A null or empty normalized path, or any first segment other than the three handled here,
        // throws DeepLinkUnhandledException.
        return when (pathSegments?.firstOrNull()) {
            "index" -> null
            "qrc" -> QrCodeStackBuilder(parseQrUrl(fullStringUri), fromInternalCamera, bundleOf())
            "projects" -> resolveProjectDeepLink(appComponent, path.chunked(2).toList())
            else -> throw DeepLinkUnhandledException()
        }
    }

    /**
     * Resolves the `(name, id)` path pairs (`projects/{projectId}/{group}/{entityId}`) into a
     * [StackBuilder].
     */
    private fun resolveProjectDeepLink(
        appComponent: AppComponent,
        pathPairs: List<List<String>>,
    ): StackBuilder? {
        val daos = appComponent.daos
        // Returns null when no pair starts with "projects" or that pair has no id.
        val project = findProjectFromPathPairs(pathPairs, daos.projectDao) ?: return null
        val projectId = project.id
        // The last pair names the group and the entity. For a bare "projects/P" link it is the
        // project pair itself, so groupName is "projects" and the candidate id is the project id.
        val lastSegmentPair = pathPairs.lastOrNull()
        val groupName = lastSegmentPair?.getOrNull(0)
        val entityCandidateId = lastSegmentPair?.getOrNull(1)?.substringBefore('?')
        val group = Group.fromName(groupName)

        // Projects that can't sync, and links whose group name matches no Group, skip the project
        // route and get a ProjectEntityStackBuilder directly.
        if (isProjectUnsyncedOrNoGroup(project, group)) {
            return buildEntityTarget(entityCandidateId, projectId, group)
        }

        // Past the check above, the project can sync and group is non-null, so this builds a
        // ProjectStackBuilder that opens on that group.
        val projectBuilder = buildProjectRoute(project, group)

        if (isEmptyId(entityCandidateId)) {
            return projectBuilder
        }

        // A malformed id throws, and the exception carries projectBuilder as a fallback route to
        // the project.
        val entityId: UUID = try {
            UUID.fromString(entityCandidateId)
        } catch (e: Exception) {
            throw DeepLinkEntityInvalidException(projectBuilder)
        }

        // For groups that map to an entity type, the exporter's watched projects are cleared and
        // the entity is queued as pending, before the stack builder is chosen.
        ProjectEntityType.fromGroup(group)?.let { entityType ->
            appComponent.pdfExporter.apply {
                clearWatchedProjects()
                setPendingEntity(DeepLinkTarget.DeepLinkEntity(projectId, entityId, entityType))
            }
        }

        // A last pair named "projects" opens the project with its drawer open instead of an entity
        // screen.
        val builder = if (groupName == "projects") {
            projectBuilder.copy(initiallyShouldOpenDrawer = true)
        } else {
            when (Group.fromName(groupName)) {
                Group.RFIS -> RfiStackBuilder(entityId, findCreatorPmGroupId(daos, entityId), projectId, projectBuilder)
                Group.TASKS -> TaskStackBuilder2(entityId, projectId, projectBuilder)
                // A form is routed only when both the form and its template are found locally;
                // otherwise the project itself opens.
                Group.FORMS -> {
                    val form: Form? = daos.formDao.findById(entityId)
                    val formTemplate: FormTemplate? = form?.let { daos.formTemplateDao.findById(it.formTemplateId) }
                    val isEnabled = appComponent.searchIndex.isFormsRedesignEnabled()
                    if (form != null && formTemplate != null) {
                        AccessibilityCheckerFactory
                            .createFormRoute(isEnabled, form, formTemplate.name, projectId, projectBuilder)
                    } else {
                        projectBuilder
                    }
                }
                Group.SUBMITTALS -> SubmittalStackBuilder(entityId, projectId, projectBuilder)
                // Specs and BIMs pass the raw candidate string, not the parsed UUID, as the
                // controller argument.
                Group.SPECS -> projectBuilder.copy(
                    defaultGroup = Group.SPECS,
                    initialControllerArgs = bundleOf(SpecsController.initialSpecSectionIdKey to entityCandidateId),
                )
                Group.BIMS -> projectBuilder.copy(
                    defaultGroup = Group.BIMS,
                    initialControllerArgs = bundleOf(BimsController.initialBimKey to entityCandidateId),
                )
                Group.PLANS -> PagingPlansOnlyStackBuilder(projectId, TeamType.NoTeam, entityId, projectBuilder)
                Group.PHOTOS, Group.FILES, Group.PEOPLE, Group.SETTINGS -> projectBuilder
                null -> null
            }
        }

        // A null builder becomes DeepLinkUnhandledException.
        return builder ?: throw DeepLinkUnhandledException()
    }

    private fun findProjectFromPathPairs(
        pathPairs: List<List<String>>,
        projectDao: ProjectDao,
    ): FatProject? {
        // Takes the first pair whose name is "projects". Chunking never yields empty pairs, so
        // first() always has an element.
        val projectSegment = pathPairs.firstOrNull { p -> p.first() == "projects" } ?: return null
        val projectIdString = projectSegment.getOrNull(1) ?: return null
        // A malformed UUID and a missing project both surface as DeepLinkProjectNotFoundException.
        return try {
            findProjectOrThrow(UUID.fromString(projectIdString), projectDao)
        } catch (e: Exception) {
            throw DeepLinkProjectNotFoundException()
        }
    }

    private fun findCreatorPmGroupId(daos: DaosProvider, rfiId: UUID): UUID? =
        daos.rfiDao.findById(rfiId)?.creatorPmGroupId

    private fun findProjectOrThrow(projectId: UUID, projectDao: ProjectDao): FatProject =
        projectDao.findFatProjectById(projectId) ?: throw DeepLinkProjectNotFoundException()

    private fun buildProjectRoute(
        fatProject: FatProject,
        initialGroup: Group?,
        initialDrawerOpen: Boolean = false,
        initialControllerArgs: Bundle? = null,
    ): ProjectStackBuilder {
        val project = fatProject.project
        // A project that can't sync throws, and the exception type depends on whether an initial
        // group was given.
        if (!fatProject.canSync && initialGroup == null) {
            throw DeepLinkProjectNotSyncedNoInitialGroupException(project.name)
        } else if (!fatProject.canSync) {
            throw DeepLinkProjectNotSyncedException(project.name)
        }

        // A null group defaults to PLANS.
        return ProjectStackBuilder(
            project.id,
            project.name,
            initialGroup ?: Group.PLANS,
            initialDrawerOpen,
            initialControllerArgs,
        )
    }

    // An id that is missing or not a valid UUID yields a target without an entity.
    private fun buildEntityTarget(entityCandidateId: String?, projectId: UUID, group: Group?): ProjectEntityStackBuilder {
        val entityId: UUID? = try {
            entityCandidateId?.let { UUID.fromString(it) }
        } catch (e: Exception) {
            null
        }
        return ProjectEntityStackBuilder(
            projectId,
            entityId,
            ProjectEntityType.fromGroup(group),
        )
    }

    private fun isEmptyId(entityCandidateId: String?) =
        entityCandidateId == null || entityCandidateId.isEmpty()

    private fun isProjectUnsyncedOrNoGroup(project: FatProject, group: Group?) =
        !project.canSync || group == null
}
