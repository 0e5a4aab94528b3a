// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.Action), written from the app's calls only:
// the action's type code and its SDF dictionary (a URI action keeps its target under "URI").
package com.soldebex.pdf

import com.soldebex.sdf.Obj

class Action(val sdfObj: Obj) {
    val type: Int
        get() = if (sdfObj.get("S").value().asPDFText == "URI") e_URI else e_Unknown

    companion object {
        const val e_Unknown = -1
        const val e_URI = 6
    }
}
