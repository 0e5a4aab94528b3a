/*
 * Function object unwrapping a FatProjectUser to its ProjectUser, whose deletion flag
 * OpDeciderRegistry checks.
 */
package net.cydalio.app.lib

import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser

object ProjectUserExtractor : (FatProjectUser) -> ProjectUser {

    override fun invoke(it: FatProjectUser): ProjectUser {
        return it.projectUser
    }
}
