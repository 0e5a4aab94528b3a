/*
 * Maps the project_user table to ProjectUser objects whose identity is the pair of project and
 * user ids. Each column is declared once as a property. extractFrom reads id column values out of
 * a ProjectUser.Id through a helper, and create rebuilds a ProjectUser from a row by reading every
 * declared column.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.CompositeIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.ProjectUser

class ProjectsUsersTable(
        configuration: TableConfiguration, sqlBuilders: SqlBuilders
): BaseTable<ProjectUser, ProjectUser.Id>(
        "project_user", TableName.PROJECTS_USERS,
        configuration, sqlBuilders
) {

    /**
     * Both projectId and userId are marked isId, so together they form the composite key that
     * ProjectUser.Id holds.
     */
    val projectId = col(ProjectUser::projectId, "project_id",
        isId = true, isNonNull = true)
    val userId = col(ProjectUser::userId, "user_id",
        isId = true, isNonNull = true)
    val isApproved = col(ProjectUser::isApproved, "is_approved",
        isNonNull = true)
    val role = col(ProjectUser::role, "role",
        isNonNull = true)
    val deletedAt = col(ProjectUser::deletedAt, "deleted_at")
    private val pmGroupId = col(ProjectUser::pmGroupId, "pm_group_id")

    /**
     * Each add pairs an id column with the Id property that holds its value, so the two key
     * columns are matched to projectId and userId of ProjectUser.Id.
     */
    private val extractFromHelper = CompositeIdExtractFromHelper.Builder<ProjectUser.Id>()
        .add(projectId, ProjectUser.Id::projectId)
        .add(userId, ProjectUser.Id::userId)
        .build()

    override fun <C> extractFrom(id: ProjectUser.Id, column: Column<ProjectUser, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    override fun create(value: Table.Value<ProjectUser>): ProjectUser {
        return value.run {
            ProjectUser(
                    projectId = of(projectId),
                    userId = of(userId),
                    isApproved = of(isApproved),
                    role = of(role),
                    deletedAt = of(deletedAt),
                    pmGroupId = of(pmGroupId)
            )
        }
    }
}
