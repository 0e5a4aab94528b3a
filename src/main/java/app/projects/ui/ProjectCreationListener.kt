/*
 * Callback for handing a submitted project name and code onward.
 */
package app.projects.ui

interface ProjectCreationListener {
    fun onProjectSubmitted(projectName: String, projectCode: String)
}
