/*
 * Listener that receives loaded data type input values, a load error, or completion.
 */
package app.form2

import net.cydalio.models.lib.RecordInputValue

interface DataTypesCallback {

    fun onDataTypesLoaded(inputValues: List<RecordInputValue.DataType>)

    fun showDataTypesError(throwable: Throwable)

    fun onDataTypesComplete()
}
