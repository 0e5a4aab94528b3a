/*
 * Declares a single operation that produces a BatchFetchResponse when run.
 */
package app.sync2

import app.sync3.BatchFetchResponse

interface AppModuleProvider {
	fun run(): BatchFetchResponse
}
