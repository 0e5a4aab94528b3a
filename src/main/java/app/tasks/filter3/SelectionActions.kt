/*
 * Callbacks for bulk selection, deletion and toggling single categories.
 */
package app.tasks.filter3

import app.category.filter.Category

interface SelectionActions {
    fun onSelectAll()
    fun onDeselectAll()
    fun onDelete()
    fun onItemSelected(item: Category)
}
