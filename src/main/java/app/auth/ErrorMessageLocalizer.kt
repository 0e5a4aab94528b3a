/*
 * Turns server error strings into user-facing text. Each string is normalised with
 * toLowerCaseInvariant and matched against known phrases, and a match is replaced by a string
 * resource. The results are joined one per line.
 */
package app.auth

import android.content.Context
import net.cydalio.app.R
import text.toLowerCaseInvariant as normalize

object ErrorMessageLocalizer {

    fun localizeErrors(context: Context, errors: List<String> ): String {
        val localizedMessages = errors.fold(ArrayList<String>(10)) { accumulator, error ->
            val norm = error.normalize()

            // Matching uses the normalised text, but an unknown error keeps its original casing;
            // for example "Token Expired" comes out as "Token Expired".
            val translatedError: String = when(norm) {
                "has already been taken"                -> context.getString(R.string.fw_email_already_taken)
                "can't be blank"                        -> context.getString(R.string.fw_blank_password)
                "email mismatch"                        -> context.getString(R.string.fw_sso_email_mismatch)
                "account locked"                        -> context.getString(R.string.fw_account_locked)
                "invalid email or password"             -> context.getString(R.string.fw_invalid_email_or_password)
                "invalid email or access token"         -> context.getString(R.string.fw_invalid_email_or_access_token)
                "pending invite"                        -> context.getString(R.string.fw_pending_invite)
                "wrong token"                           -> context.getString(R.string.fw_wrong_token)
                else -> { error }
            }
            accumulator.add(translatedError)
            accumulator

        }

        // An empty list gives an empty string, and two errors give two lines.
        return localizedMessages.joinToString(separator = "\n")
    }
}
