/*
 * Function object returning the FormDataTypeValue held by a FormDataItem, for OpDeciderRegistry's
 * deletion check.
 */
package net.cydalio.app.lib

import app.fields.FormDataItem
import net.cydalio.models.FormDataTypeValue

object FormDataTypeValueExtractor : (FormDataItem) -> FormDataTypeValue {

    override fun invoke(it: FormDataItem): FormDataTypeValue {
        return it.formDataTypeValue
    }
}
