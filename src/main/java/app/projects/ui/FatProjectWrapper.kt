package app.projects.ui

import androidx.compose.runtime.Immutable
import net.cydalio.models.lib.FatProject

/** A project row's project, wrapped so that Compose treats the row's argument as stable. */
@Immutable
data class FatProjectWrapper(val fatProject: FatProject)
