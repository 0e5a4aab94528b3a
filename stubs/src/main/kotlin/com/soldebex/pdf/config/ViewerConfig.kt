// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.config.ViewerConfig), written from the app's
// calls only: the viewer options the app sets, carried in the fragment's arguments. The stand-in viewer reads
// the toolbar title; the other options are kept as set.
package com.soldebex.pdf.config

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ViewerConfig private constructor(private val options: Bundle) : Parcelable {
    val toolbarTitle: String get() = options.getString("toolbarTitle") ?: ""
    val isDocumentEditingEnabled: Boolean get() = options.getBoolean("documentEditingEnabled")

    class Builder {
        private val options = Bundle()
        private var toolManagerBuilder: ToolManagerBuilder? = null

        private fun flag(name: String, value: Boolean) = apply { options.putBoolean(name, value) }

        fun toolManagerBuilder(builder: ToolManagerBuilder) = apply { toolManagerBuilder = builder }
        fun toolbarTitle(title: String) = apply { options.putString("toolbarTitle", title) }
        fun fullscreenModeEnabled(value: Boolean) = flag("fullscreenModeEnabled", value)
        fun multiTabEnabled(value: Boolean) = flag("multiTabEnabled", value)
        fun showBookmarksView(value: Boolean) = flag("showBookmarksView", value)
        fun showThumbnailView(value: Boolean) = flag("showThumbnailView", value)
        fun showEditPagesOption(value: Boolean) = flag("showEditPagesOption", value)
        fun showDocumentSettingsOption(value: Boolean) = flag("showDocumentSettingsOption", value)
        fun showPageNumberIndicator(value: Boolean) = flag("showPageNumberIndicator", value)
        fun showBottomNavBar(value: Boolean) = flag("showBottomNavBar", value)
        fun showShareOption(value: Boolean) = flag("showShareOption", value)
        fun showOpenFileOption(value: Boolean) = flag("showOpenFileOption", value)
        fun showOpenUrlOption(value: Boolean) = flag("showOpenUrlOption", value)
        fun showPrintOption(value: Boolean) = flag("showPrintOption", value)
        fun showCloseTabOption(value: Boolean) = flag("showCloseTabOption", value)
        fun showAnnotationsList(value: Boolean) = flag("showAnnotationsList", value)
        fun showOutlineList(value: Boolean) = flag("showOutlineList", value)
        fun showUserBookmarksList(value: Boolean) = flag("showUserBookmarksList", value)
        fun showSearchView(value: Boolean) = flag("showSearchView", value)
        fun longPressQuickMenuEnabled(value: Boolean) = flag("longPressQuickMenuEnabled", value)
        fun documentEditingEnabled(value: Boolean) = flag("documentEditingEnabled", value)
        fun showAnnotationToolbarOption(value: Boolean) = flag("showAnnotationToolbarOption", value)

        fun build(): ViewerConfig {
            toolManagerBuilder?.let { options.putBoolean("toolShowAuthor", it.showAuthor) }
            return ViewerConfig(Bundle(options))
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(options)
    }

    companion object CREATOR : Parcelable.Creator<ViewerConfig> {
        override fun createFromParcel(source: Parcel) = ViewerConfig(source.readBundle(ViewerConfig::class.java.classLoader) ?: Bundle())
        override fun newArray(size: Int) = arrayOfNulls<ViewerConfig>(size)
    }
}
