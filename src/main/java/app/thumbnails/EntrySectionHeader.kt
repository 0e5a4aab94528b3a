/*
 * Shows a String section title using the entry_section_header layout and its section_header_title
 * view.
 */
package app.thumbnails

import adapter.ItemInfo
import net.cydalio.app.R

class EntrySectionHeader(itemInfo: ItemInfo<String>) :
        SimpleTextAdapter(itemInfo, R.layout.entry_section_header, R.id.section_header_title)
