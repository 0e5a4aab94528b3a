/*
 * Declares BimTool as an enum class with no constants.
 */
package net.cydalio.hps

enum class BimTool
