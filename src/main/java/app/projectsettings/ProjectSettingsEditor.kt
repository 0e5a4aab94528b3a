/*
 * Declares the edits the settings screen can make to a project. Each setter takes the new value
 * and the project it applies to, next to read-only limits and explicit save and sync calls.
 */
package app.projectsettings

import net.cydalio.models.Project

interface ProjectSettingsEditor {

    fun setName(newName: String, project: Project)

    fun setAddress(newAddress: String, project: Project)

    fun setPromptOnSync(shouldPrompt: Boolean, project: Project)

    fun setCode(newCode: String, project: Project)

    fun setTimeZone(newTimeZone: String, project: Project)

    fun setArchiveTasksEnabled(isEnabled: Boolean, project: Project)

    fun setCurrency(newCurrency: String, project: Project)

    fun setManPowerUnit(newManPowerUnit: Project.ManPowerUnit, project: Project)

    fun setMeasurementUnit(newMeasurementUnit: Project.MeasurementUnit, project: Project)

    val minVerifiedAtDays: Int

    fun setMinVerifiedAtDays(newMinVerifiedAtDays: Int, project: Project)

    fun getSyncIntervalMinutes(): Int

    fun saveProject(project: Project)

    val retryCount: Int

    fun syncProject(project: Project)

    val photoLimit: Int

    val maxFreshSheetCount: Int

    /**
     * ProjectSettingsLabels shows a null count as limitless.
     */
    fun setMaxFreshSheetCount(newMaxFreshSheetCount: Int?, project: Project)
}
