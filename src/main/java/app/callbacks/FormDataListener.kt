package app.callbacks

import net.cydalio.models.FormDataTypeValue

/** Told by a loader of the values of a form data type: loaded, finished or failed. */
interface FormDataListener {
    fun onComplete()
    fun onFormDataValuesLoaded(formDataTypeValues: List<FormDataTypeValue>)
    fun onError(throwable: Throwable)
}
