/*
 * Callback receiving progress percentages and a final untyped result from a task.
 */
package app.sync2

interface TaskCallback {
	fun onProgress(percentage: Int)
	fun onComplete(result: Any)
}
