/*
 * Listener for user input values: a start notice, the loaded list, or an error.
 */
package app.form2

import net.cydalio.models.lib.RecordInputValue

interface UsersCallback {

    fun onUsersStarted()

    fun onUsersLoaded(inputValues: List<RecordInputValue.User>)

    fun onUsersError(throwable: Throwable)
}
