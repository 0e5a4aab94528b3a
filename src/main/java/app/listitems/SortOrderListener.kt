/*
 * Callback that receives the newly chosen RFI sort order.
 */
package app.listitems

import net.cydalio.app.lib.SortRfisBy

interface SortOrderListener {
  fun onSortOrderChanged(sortOrder: SortRfisBy)
}
