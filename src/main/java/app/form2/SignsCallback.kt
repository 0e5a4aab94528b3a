/*
 * Listener for sign input values: a start notice, the loaded list, or an error.
 */
package app.form2

import net.cydalio.models.lib.RecordInputValue

interface SignsCallback {

    fun onSignsStarted()

    fun onSignsError(throwable: Throwable)

    fun onSignsLoaded(inputValues: List<RecordInputValue.Sign>)
}
