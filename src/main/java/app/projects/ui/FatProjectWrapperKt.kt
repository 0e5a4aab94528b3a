/*
 * Extension that wraps the receiving FatProject in a FatProjectWrapper, passed as fatProject.
 */
package app.projects.ui

import net.cydalio.models.lib.FatProject

internal fun FatProject.toFatProjectWrapper() = FatProjectWrapper(fatProject = this)
