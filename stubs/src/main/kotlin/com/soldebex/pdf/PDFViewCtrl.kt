// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.PDFViewCtrl), written from the app's calls
// only: how pages are presented (the stand-in viewer lays pages out one below the other in every mode).
package com.soldebex.pdf

class PDFViewCtrl {
    enum class PagePresentationMode { SINGLE, SINGLE_CONT, FACING, FACING_CONT }

    @Deprecated("kept as the app calls it")
    var pagePresentationMode: PagePresentationMode = PagePresentationMode.SINGLE_CONT
}
