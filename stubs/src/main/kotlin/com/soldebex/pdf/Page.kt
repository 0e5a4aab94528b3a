// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.Page): one page of a PDFDoc, by index.
package com.soldebex.pdf

class Page internal constructor(internal val doc: PDFDoc, internal val index: Int)
