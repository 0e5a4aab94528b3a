/*
 * Resolves the target backend for a project id; both abstract lookups return a nullable result, so
 * callers of requireTargetBackend still handle null.
 */
package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend

interface TargetBackendResolver {
    fun findTargetBackend(projectId: UUID): TargetBackend?
    fun requireTargetBackend(projectId: UUID): TargetBackend?

    /** The name callers read findTargetBackend by. */
    fun forProject(projectId: UUID) = findTargetBackend(projectId)
}
