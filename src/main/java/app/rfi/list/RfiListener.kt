/*
 * Callbacks for RFI list events: data changes, selection, and group creation.
 */
package app.rfi.list

import net.cydalio.models.Rfi
import java.util.UUID

interface RfiListener {
    fun onDataChanged()
    fun onRfiSelected(rfi: Rfi)
    fun onCreatePmGroup(name: String, pmGroupId: UUID?)
}
