/*
 * Sheet id and integer position used to create a multi-hyperlink.
 */
package app.markup2

data class MultiHyperlinkCreationBundle(val sheetId: java.util.UUID, val posX: Int, val posY: Int)
