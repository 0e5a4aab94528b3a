/*
 * Drives a SoltaVanView tool chooser that offers link tools for a sheet and forwards the chooser's
 * events to a LinkToolActivityListener. Construction registers the manager as the chooser's
 * display decider and installs a package holding the plan and file tools under a shared group
 * icon. updateLinkTools later replaces that package with one that may also hold form and photo
 * tools. The popup-shown, tool-selected and popup-dismissed events each become one listener call,
 * and the listener also decides whether the chooser shows at all.
 */
package net.cydalio.widgets.views.sheetView

import android.view.View
import net.cydalio.customViews.R
import net.cydalio.settings.R as SettingsR
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarUi
import app.canvas.widgets.IconToolChooserItem

class SheetLinkToolChooserManager(
    private val toolChooserView: SoltaVanView,
    private val iconSizeInPx: Int,
    private val disabledToolSelectionListener: SoltaVanView.DisabledSelectionListener,
    private val linkToolActivityListener: LinkToolActivityListener
) : SoltaVanView.ToolChoicesDisplayDecider, SoltaVanView.ToolListener {

    /**
     * Resolves through view, which returns toolChooserView, so property initializers can use it
     * even though they run before view's own declaration.
     */
    private val context get() = view.context

    private val toolbarColor get() = ToolbarUi.whiteColor

    private val toolbarPadding get() = ToolbarUi.disabledIconAlpha

    private val groupButton: IconToolChooserItem =
        IconToolChooserItem(context, Icons.Icon.fcv_sheet_tool_group_link,
            toolbarColor,
            iconSizeInPx,
            toolbarPadding)

    /**
     * The base tools, plan then file, appear at the start of every package; updateLinkTools copies
     * this list and never changes it.
     */
    private val tools: List<SoltaVanView.ToolInfo.IconOnly> = listOf(
        SoltaVanView.ToolInfo.IconOnly(PrivateLinkTool.PLAN,
            IconToolChooserItem(context, Icons.Icon.fcv_sheet_tool_link_plan,
                toolbarColor,
                iconSizeInPx,
                toolbarPadding),
            R.id.tool_link_plan,
            SettingsR.string.fw_desc_tool_link_plan),
        SoltaVanView.ToolInfo.IconOnly(PrivateLinkTool.FILE,
            IconToolChooserItem(context, Icons.Icon.fcv_sheet_tool_link_file,
                toolbarColor,
                iconSizeInPx,
                toolbarPadding),
            R.id.tool_link_file,
            SettingsR.string.fw_desc_tool_link_file)
    )

    init {
        // Set before the first package is installed so the chooser can consult shouldDisplay from
        // the start.
        toolChooserView.toolChoicesDisplayDecider = this
        showTools(tools)
    }

    /**
     * Each call builds a new package from the list and replaces the one the chooser showed,
     * reusing groupButton and passing this manager as the tool listener.
     */
    private fun showTools(toolInfoList: List<SoltaVanView.ToolInfo>) {
        toolChooserView.setToolPackage(SoltaVanView.ToolPackage.createToolPackage(context, toolInfoList),
            groupButton,
            this,
            disabledToolSelectionListener)
    }

    override fun onPopupShown() {
        linkToolActivityListener.clearLinkTool()
    }

    override fun onToolSelected(tool: SoltaVanView.Tool) {
        // The cast relies on the chooser reporting only tools from packages set by showTools, and
        // all of those are PrivateLinkTool values.
        linkToolActivityListener.onLinkToolSelected((tool as PrivateLinkTool).linkTool)
    }

    override fun onPopupDismissed() {
        linkToolActivityListener.showLinkChooser()
    }

    /**
     * The chooser is displayed only while the listener's selectLinkTool returns false.
     */
    override fun shouldDisplay(toolChooserView: SoltaVanView): Boolean =
        !linkToolActivityListener.selectLinkTool()

    fun refresh() {
        toolChooserView.reset()
    }

    val view: View
        get() = toolChooserView

    /**
     * Rebuilds the package on every call, so passing false for a flag removes a tool that an
     * earlier call added. With both flags true the order is plan, file, form, photos; with only
     * enablePhotoLinkTool true it is plan, file, photos.
     */
    fun updateLinkTools(enableFormLinkTool: Boolean, enablePhotoLinkTool: Boolean) {
        val updatedList = ArrayList(tools)
        if (enableFormLinkTool) {
            updatedList.add(SoltaVanView.ToolInfo.IconOnly(PrivateLinkTool.FORM,
                IconToolChooserItem(context, Icons.Icon.fcv_sheet_tool_form,
                    toolbarColor,
                    iconSizeInPx,
                    toolbarPadding),
                R.id.tool_link_form,
                SettingsR.string.fw_desc_tool_link_form))
        }
        if (enablePhotoLinkTool) {
            updatedList.add(SoltaVanView.ToolInfo.IconOnly(PrivateLinkTool.PHOTOS,
                IconToolChooserItem(context, Icons.Icon.fcv_sheet_tool_link_photos,
                    toolbarColor,
                    iconSizeInPx,
                    toolbarPadding),
                R.id.tool_link_photo,
                SettingsR.string.fw_desc_tool_link_photo))
        }
        showTools(updatedList)
    }

    interface LinkToolActivityListener {
        fun showLinkChooser()

        fun clearLinkTool()

        fun selectLinkTool(): Boolean

        fun onLinkToolSelected(linkTool: LinkTool?)
    }

    private enum class PrivateLinkTool(val linkTool: LinkTool?) : SoltaVanView.Tool {
        PLAN(LinkTool.PLAN),
        PHOTOS(LinkTool.PHOTOS),
        FILE(LinkTool.FILE),
        FORM(LinkTool.FORM);
    }
}
