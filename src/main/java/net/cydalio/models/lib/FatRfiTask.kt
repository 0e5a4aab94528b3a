/*
 * Pairs a FatTask with an RfiTask; plain class, so equality is by reference.
 */
package net.cydalio.models.lib

import net.cydalio.models.RfiTask

class FatRfiTask(
  val fatTask: FatTask,
  val rfiTask: RfiTask
)
