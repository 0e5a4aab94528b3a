/*
 * Listener that receives loaded floorplan input values, completion, or an error from loading them.
 */
package app.form2

import net.cydalio.models.lib.RecordInputValue

interface FloorplanCallback {

    fun onFloorplansLoaded(inputValues: List<RecordInputValue.Floorplan>)

    fun onFloorplansComplete()

    fun onFloorplansError(throwable: Throwable)
}
