/*
 * Function object returning the Form held by a FormWithTemplateName, for OpDeciderRegistry.
 */
package net.cydalio.app.lib

import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName

object FormWithTemplateExtractor : (FormWithTemplateName) -> Form {

    override fun invoke(it: FormWithTemplateName): Form {
        return it.form
    }
}
