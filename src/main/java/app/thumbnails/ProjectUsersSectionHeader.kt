/*
 * Shows a String section title using the project users list dialog's section header layout.
 */
package app.thumbnails

import adapter.ItemInfo
import net.cydalio.app.R

class ProjectUsersSectionHeader(itemInfo: ItemInfo<String>) :
        SimpleTextAdapter(itemInfo, R.layout.project_users_list_dialog_section_header_view, R.id.section_header_title)
