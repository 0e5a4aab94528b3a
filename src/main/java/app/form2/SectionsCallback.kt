/*
 * Listener that receives a form's sections, completion, or an error while loading them.
 */
package app.form2

import net.cydalio.models.FormSection

interface SectionsCallback {
    fun onSectionsLoaded(formSections: List<FormSection>)

    fun onSectionsComplete()

    fun onSectionsError(throwable: Throwable)
}
