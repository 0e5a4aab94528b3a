/*
 * Listener that receives a form's data types, completion, or an error while loading them.
 */
package app.form2

import net.cydalio.models.FormDataType

interface FormDataTypesCallback {

    fun onFormDataTypesComplete()

    fun onFormDataTypesLoaded(formDataTypes: List<FormDataType>)

    fun onFormDataTypesError(throwable: Throwable)
}
