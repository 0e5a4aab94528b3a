/*
 * Declares an empty marker interface with no members to implement.
 */
package net.cydalio.widgets.views.sheetView

interface Marker
