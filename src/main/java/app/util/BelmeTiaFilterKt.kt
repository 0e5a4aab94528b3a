/*
 * Helpers for BelmeTia records: filtering them by whether the current user can view their task,
 * checking the id format, and building project selection rows from mappings.
 */
package app.util

import access2.TaskAccessChecker
import app.belmetia.selection.ProjectSelectionRow
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.apiEndpoints.BelmeTiaProjectMapping
import net.cydalio.models.BelmeTia
import qrscan.isQrChar
import text.notContains
import java.util.UUID

/**
 * Each record's projectId and entityId go through the access check, which looks up the current
 * user again for every record.
 */
fun filterHiltiQRsByAccess(appComponent: AppComponent): (List<BelmeTia>) -> List<BelmeTia> = { list ->
    val accessPredicate = createAccessFunction(appComponent)
    list.filter { accessPredicate(it.projectId, it.entityId) }
}

/**
 * Exactly twelve characters, each passing isQrChar; an eleven-character id fails.
 */
fun isValidBelmeTiaId(id: String): Boolean {
    return id.length == 12 && id.all { isQrChar(it) }
}

fun buildProjectMappings(
    unlistedProjectsIn: List<UUID>?,
    potentialProjectKeys: Set<UUID>,
    mappingList: List<BelmeTiaProjectMapping>
): List<ProjectSelectionRow> {
    val unlistedProjects = unlistedProjectsIn ?: emptyList()
    // Keys with no matching mapping are dropped; a row is flagged true when its id is absent from
    // unlistedProjectsIn, and null counts as an empty list.
    return potentialProjectKeys.mapNotNull { projectId ->
        mappingList.firstOrNull { it.id == projectId }?.let {
            ProjectSelectionRow(
                it.name,
                it.id,
                unlistedProjects.notContains(it.id)
            )
        }
    }
}

/**
 * With no signed-in user the id 0 is passed to the check.
 */
private fun createAccessFunction(appComponent: AppComponent): (UUID, UUID) -> Boolean = { projectId, entityId ->
    TaskAccessChecker.canUserViewTask(
        projectId,
        entityId,
        appComponent.userRepository.getUser()?.id ?: 0,
        appComponent.daos.projectUserDao,
        appComponent.daos.taskDao,
        appComponent.daos.taskUserDao
    )
}
