/*
 * Listener for one form section record; its error callback accepts a null throwable.
 */
package app.form2

import net.cydalio.models.FormSectionRecord

interface SectionRecordCallback {

    fun onSectionRecordLoaded(formSectionRecord: FormSectionRecord)

    fun onSectionRecordError(throwable: Throwable?)

    fun onSectionRecordComplete()
}
