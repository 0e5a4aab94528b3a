/*
 * Removes section headers from an adapter item list when their section would be empty. Project
 * items are split by their canSync flag, and each header is recognised by its item type plus an
 * exact match on its header text.
 */
package app.projects.ui

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import app.filter.ItemFilter
import net.cydalio.models.lib.FatProject

class ProjectSectionGrouper(
    private val projectSectionHeaderItemInfo: ItemInfo<String>,
    private val projectItemInfo: ItemInfo<FatProject>,
    private val enabledProjectsHeaderText: String,
    private val disabledProjectsHeaderText: String,
) : ItemFilter {
  /**
   * Checks, via projectSectionHeaderItemInfo, whether the item is a section header of any text;
   * both section checks below build on it.
   */
  private fun isEnabledHeader(adapterItem: AdapterItem<*>): Boolean =
      projectSectionHeaderItemInfo.isSameViewTypeAndClass(
          adapterItem = adapterItem
      )

  private fun isProjectItem(adapterItem: AdapterItem<*>): Boolean =
      projectItemInfo.isSameViewTypeAndClass(adapterItem = adapterItem)


  private fun isEnabledSectionHeader(ai: AdapterItem<*>) = isEnabledHeader(ai)
      && projectSectionHeaderItemInfo.castItem(ai) == enabledProjectsHeaderText

  private fun isDisabledSectionHeader(ai: AdapterItem<*>) = isEnabledHeader(ai)
      && projectSectionHeaderItemInfo.castItem(ai) == disabledProjectsHeaderText

  /**
   * Example: items [enabled header, project with canSync true, disabled header] give counts 1 and
   * 0, so only the disabled header is dropped. Headers with any other text and all non-header
   * items are kept, in their original order.
   */
  override fun filter(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>> {
    val projectsWithEnabledDcrEnv =
        adapterItems.count { isProjectItem(it) && projectItemInfo.castItem(it).canSync }
    val projectsWithDisabledDcrEnv =
        adapterItems.count { isProjectItem(it) && !projectItemInfo.castItem(it).canSync }

    return adapterItems.filter { ai ->
      !(projectsWithEnabledDcrEnv == 0 && isEnabledSectionHeader(ai)) &&
          !(projectsWithDisabledDcrEnv == 0 && isDisabledSectionHeader(ai))
    }
  }
}
