// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.config.ToolManagerBuilder), written from the
// app's calls only: the tool options a viewer is configured with.
package com.soldebex.pdf.config

import com.soldebex.pdf.tools.ToolManager

class ToolManagerBuilder private constructor() {
    var showSavedSignatures = true
        private set
    var showAuthor = false
        private set
    var disabledToolModes: Set<ToolManager.ToolMode> = emptySet()
        private set

    fun setShowSavedSignatures(show: Boolean) = apply { showSavedSignatures = show }
    fun setShowAuthor(show: Boolean) = apply { showAuthor = show }
    fun disableToolModes(modes: Array<ToolManager.ToolMode>) = apply { disabledToolModes = modes.toSet() }

    companion object {
        fun from() = ToolManagerBuilder()
    }
}
