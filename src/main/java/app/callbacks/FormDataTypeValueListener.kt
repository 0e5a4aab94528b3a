package app.callbacks

import net.cydalio.models.FormDataTypeValue

/** Told by a loader of the values of a task type attribute: loaded, finished or failed. */
interface FormDataTypeValueListener {
    fun onFormDataLoaded(listDataTypeValues: List<FormDataTypeValue>)
    fun onError(throwable: Throwable)
}
