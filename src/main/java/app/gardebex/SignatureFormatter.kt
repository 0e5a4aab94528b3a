/*
 * Turns a signature value into display text: a first line naming the signer, then on a second line
 * the signing time and the account that signed, each taken from a string resource with a
 * placeholder swapped in.
 */
package app.gardebex

import text.StringChecks
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.models.lib.RecordInputValue

/**
 * Builds the display text for signature values.
 */
object SignatureFormatter {

    /**
     * Builds the signature display text from a [RecordInputValue.Sign].
     */
    fun buildSignatureText(
        appContext: AppContext,
        dateTimeFormatters: DateTimeFormatters,
        signatureValue: RecordInputValue.Sign
    ): String {
        val dateCreated = signatureValue.recordInputValueDeviceCreatedAt
        val fullName = signatureValue.user.fullNameOrEmail
        // With no signing-as name, the user's name or email is used, so the first and last parts
        // then show the same name.
        val signedAs = signatureValue.signingAs ?: fullName
        val designation = signatureValue.signerDesignation

        val signedAsBuilder = StringBuilder(signedAs)
        if (StringChecks.hasText(designation)) {
            signedAsBuilder.append(" - ").append(designation)
        }

        val date = appContext.formatString(
            R.string.fw_two_strings,
            dateTimeFormatters.timeFormatter.print(dateCreated),
            dateTimeFormatters.longDateFormatter.print(dateCreated),
        )
        val line1 = appContext.getString(R.string.fw_form_signed_by_X)
            .replace("||X||", signedAsBuilder.toString())
        val line2 = appContext.getString(R.string.fw_form_signed_on_Y)
            .replace("||Y||", date)
        val line3 = appContext.getString(R.string.fw_form_signed_from_Z)
            .replace("||Z||", fullName)

        // The result has one line break: the date and account parts share the second line, joined
        // by a space.
        return StringBuilder(line1)
            .append("\n")
            .append(line2)
            .append(" ")
            .append(line3)
            .toString()
    }
}
