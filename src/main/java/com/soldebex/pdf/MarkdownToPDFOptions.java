package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

/**
 * Options for Markdown to PDF conversion
 */
public class MarkdownToPDFOptions extends ConversionOptions
{
    /**
     * Default font
     *
     * @return String containing the Default font setting
     */
    public String getFontFace() {
        Obj n = mDict.findObj("FontFace");
        // An unset font face reads back as the empty string. This class adds no constructor of its
        // own, so it uses the inherited no-argument one.
        return (n == null || n.isNull()) ? "" : n.getAsPDFText();
    }

    /**
     * Default font
     *
     * @param fontFace String containing the Default font setting
     * @return This object, after being updated
     */
    public MarkdownToPDFOptions setFontFace(String fontFace) {
        // The font name is stored as text under "FontFace", which is the key the getter reads.
        putText("FontFace",fontFace);
        return this;
    }

}
