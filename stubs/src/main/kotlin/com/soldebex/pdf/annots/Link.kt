// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.annots.Link), written from the app's calls
// only: a link annotation and the action kept under its "A" entry.
package com.soldebex.pdf.annots

import com.soldebex.pdf.Action
import com.soldebex.pdf.Annot
import com.soldebex.sdf.Obj

class Link(annot: Annot) : Annot(annot.sdfObj) {
    val action: Action
        get() = Action(sdfObj.get("A").value())
}
