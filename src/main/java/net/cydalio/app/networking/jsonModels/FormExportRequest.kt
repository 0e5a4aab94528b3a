/*
 * Request body for a form export whose only field is the job id jid: empty() leaves it null, and
 * forJobId() fills it in.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FormExportRequest(
    @Json(name="jid") val jid: String?
){
    companion object Factory{
        fun empty(): FormExportRequest{

            return FormExportRequest(null)
        }
        fun forJobId(jobId: String): FormExportRequest{

            return FormExportRequest(jid = jobId)
        }

    }
}
