/*
 * Keeps a separate bounded history of SheetOperation values for each sheet, keyed by sheet UUID.
 * pushOperation appends to the tail of that sheet's list, creating the list on first use.
 * popOperation removes and returns the tail, so operations come back in reverse push order.
 */
package app.plans.history

import net.cydalio.app.features.user.project.plans.sheet.SheetOperation
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

class SheetOperationHistory() {

    private val sheetOperations: HashMap<UUID,LinkedList<SheetOperation>> = HashMap()

    // Once a sheet holds this many operations, the oldest one is dropped on push
    private var historyLimit: Int = 10

    /**
     * Returns null both for an unknown sheet and for one whose history is already empty; the
     * emptied list stays in the map.
     */
    fun popOperation(sheetId: UUID): SheetOperation? {
        val operations = sheetOperations[sheetId]
        if(operations != null){
            if(operations.size > 0) {
                val op = operations.last
                operations.removeLast()
                return op
            }
        }
        return null
    }

    fun pushOperation(sheetId: UUID,sheetOp: SheetOperation) {
        if(sheetOperations[sheetId] == null){
            sheetOperations[sheetId] = LinkedList<SheetOperation>()
        }

        val operations = sheetOperations[sheetId]

        operations?.let{
            // With a limit of 10, the eleventh push removes the first-pushed operation before
            // appending, so no list grows past 10 entries.
            if(operations.size>=historyLimit){
                operations.removeFirst()
            }
            operations.addLast(sheetOp)
        }
    }
}
