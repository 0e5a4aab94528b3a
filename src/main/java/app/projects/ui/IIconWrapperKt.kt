/*
 * Extension that wraps the receiving IIcon in an IIconWrapper, passed as iIcon.
 */
package app.projects.ui

import com.mikepenz.iconics.typeface.IIcon

internal fun IIcon.toIIconWrapper() = IIconWrapper(iIcon = this)
