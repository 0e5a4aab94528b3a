package net.cydalio.models.lib

/**
 * Result of a PDF export request: a job id, a file URL, or an invalid response.
 */
sealed class PdfExportResponse {
	data class HasJobId(val jobId: String) : PdfExportResponse()
	data class HasUrl(val url: String) : PdfExportResponse()

	/**
	 * A singleton, since an invalid response carries no data.
	 */
	object InvalidResponse : PdfExportResponse()
}
