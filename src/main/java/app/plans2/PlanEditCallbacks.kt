/*
 * Declares plan-editing operations: adding and removing tags, renaming, changing the description
 * and assigning a sheet. Each one takes the target Plan, alongside several integer getters.
 */
package app.plans2

import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan

interface PlanEditCallbacks {
    fun addTag(tagName: String, plan: Plan)
    fun getPlanPosition(): Int
    fun getSheetCount(): Int
    fun getTagCount(): Int
    fun getPlanIndex(): Int
    fun removeTag(tagName: String, plan: Plan)
    fun renamePlan(newName: String, plan: Plan)
    fun changeDescription(newDescription: String, plan: Plan)
    fun assignSheet(sheet: Sheet, plan: Plan)
}
