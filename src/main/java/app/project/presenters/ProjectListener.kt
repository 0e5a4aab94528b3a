package app.project.presenters

import java.util.UUID
import net.cydalio.models.lib.FatProject

/**
 * Receives the result of looking up a single project in the loaded project list.
 */
interface ProjectListener {
    fun onProjectFound(project: FatProject)
    /**
     * Called with the requested id when no loaded project matches it.
     */
    fun onProjectMissing(projectId: UUID)
}
