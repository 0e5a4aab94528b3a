/*
 * Function object returning the Form inside a FormWithUserAndStatusInfo, for OpDeciderRegistry's
 * deletion check.
 */
package net.cydalio.app.lib

import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithUserAndStatusInfo

object FormWithUserStatusExtractor : (FormWithUserAndStatusInfo) -> Form {

    override fun invoke(it: FormWithUserAndStatusInfo): Form {
        return it.form
    }
}
