/*
 * Supplies an integer width and height for implementers to report.
 */
package net.cydalio.widgets.lib

interface SizeProvider {
  val width: Int
  val height: Int
}
