/*
 * Request body holding a single EmailConfirmationPurpose, written to JSON under the key purpose.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import net.cydalio.models.EmailConfirmationPurpose

data class EmailConfirmationInstructionsRequest(
        @param:Json(name = "purpose") val purpose: EmailConfirmationPurpose
)
