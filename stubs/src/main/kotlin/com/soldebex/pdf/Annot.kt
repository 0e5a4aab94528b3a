// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.Annot), written from the app's calls only:
// an annotation's type code and its SDF dictionary. The stand-in viewer reports no annotations of its own.
package com.soldebex.pdf

import com.soldebex.sdf.Obj

open class Annot(val sdfObj: Obj) {
    val type: Int
        get() = if (sdfObj.get("Subtype").value().asPDFText == "Link") e_Link else e_Unknown

    companion object {
        const val e_Unknown = -1
        const val e_Link = 1
    }
}
