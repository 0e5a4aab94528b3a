package app.callbacks

import net.cydalio.models.SpecSection

/** Told by a loader of the spec sections of a project: loaded, finished or failed. */
interface SpecSectionListener {
    fun onSpecSectionPresentationStarted()
    fun onSpecSectionPresentationDidChange(specSections: List<SpecSection>)
    fun onSpecSectionPresentationFailed(throwable: Throwable)
}
