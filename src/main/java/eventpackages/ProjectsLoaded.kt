package eventpackages

import net.cydalio.models.lib.FatProject

/**
 * Event bus message carrying the projects just loaded.
 */
class ProjectsLoaded(val projects: List<FatProject>)
