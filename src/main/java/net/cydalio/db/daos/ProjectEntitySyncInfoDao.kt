/*
 * Declares plain UUID-keyed data access for ProjectEntitySyncInfo, adding no methods beyond Dao.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.ProjectEntitySyncInfo

interface ProjectEntitySyncInfoDao : Dao<ProjectEntitySyncInfo, UUID>
