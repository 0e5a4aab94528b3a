package app.projectsettings

/**
 * Implemented by screens that must react when the current user can no longer open the project.
 */
interface LostAccessListener {

    /**
     * Invoked when the current user lost access to the current project.
     */
    fun onProjectAccessLost()
}
