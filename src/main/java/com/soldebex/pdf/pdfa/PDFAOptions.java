package com.soldebex.pdf.pdfa;

import com.soldebex.pdf.OptionsBase;
import com.soldebex.sdf.Obj;

/**
 * PDFAOptions is used to specify the options to be used for PDF/A processing of a document.
 *
 */
public class PDFAOptions extends OptionsBase {
    /**
     * Constructor for a PDF/A Conversion Options object.
     * @param conformance the PDFA conformance level
     */
    public PDFAOptions(int conformance) {
        // Every instance built here has "Conformance" written explicitly. The default of 2 in
        // getConformance therefore only applies to instances built from a configuration string
        // that lacks that key.
        setConformance(conformance);
    }

    /**
     * Returns the native handle of the options dictionary
     *
     * @return the handle
     */
    final long getDictHandle() {
        // This handle belongs to the dictionary held by this object, so it stays meaningful only
        // while this object is alive.
        return mDict.__GetHandle();
    }

    /**
     * Gets the conformance level to convert the document to.
     *
     * The default value is 2.
     *
     * @return the desired conformance level.
     */
    public int getConformance() {
        // Every getter reads the key from the options dictionary and falls back to a hard-coded
        // default when the key is absent or holds a null object. Those defaults are not written
        // into the dictionary, so the native side sees only keys that were set explicitly.
        Obj conformanceObj = mDict.findObj("Conformance");
        if (conformanceObj != null && !conformanceObj.isNull()) {
            // The value is stored as a PDF number, which is a double, and is cast to int here. A
            // fractional value in a configuration string is truncated toward zero, so 1.9 reads as
            // 1.
            return (int) conformanceObj.getNumber();
        }
        return 2;
    }

    /**
     * Gets the DPI setting.
     *
     * The default value is 300.
     *
     * @return the DPI setting.
     */
    public int getDPI() {
        Obj dpiObj = mDict.findObj("Dpi");
        if (dpiObj != null && !dpiObj.isNull()) {
            return (int) dpiObj.getNumber();
        }
        return 300;
    }

    /**
     * Gets whether to stop at the first conversion error or not.
     *
     * The default value is false.
     *
     * @return true is conversion stops at the first error, or false it conversion continues but error is logged.
     */
    public boolean getFirstStop() {
        Obj firstStopObj = mDict.findObj("FirstStop");
        if (firstStopObj != null && !firstStopObj.isNull()) {
            return firstStopObj.getBool();
        }
        return false;
    }

    /**
     * Gets whether to flatten all transparency objects as part of a PDFA conversion operation.
     *
     * The default value is false.
     *
     * @return true is transparency objects should be flattened during conversion, or false it not.
     */
    public boolean getFlattenTransparency() {
        Obj flattenObj = mDict.findObj("Flatten");
        if (flattenObj != null && !flattenObj.isNull()) {
            return flattenObj.getBool();
        }
        return false;
    }

    /**
     * Gets the maximum number of referenced objects to copy over during conversion.
     *
     * The default value is 10.
     *
     * @return the maximum number of referenced objects to copy over during conversion.
     */
    public int getMaxRefObjs() {
        Obj maxRefObjObj = mDict.findObj("MaxRefObjs");
        if (maxRefObjObj != null && !maxRefObjObj.isNull()) {
            return (int) maxRefObjObj.getNumber();
        }
        return 10;
    }

    /**
     * Gets the password.
     *
     * The default value is an empty string.
     *
     * @return the password.
     */
    public String getPassword() {
        Obj pwdObj = mDict.findObj("Password");
        if (pwdObj != null && !pwdObj.isNull()) {
            // The password is stored as PDF text and decoded back to a Java String on read.
            return pwdObj.getAsPDFText();
        }
        return "";
    }

    /**
     * Sets desired PDFACompliance level to convert the document to.
     *
     * @param conformance the conformance level to set.
     * @return the original object (for fluent use)
     */
    public PDFAOptions setConformance(int conformance) {
        // Each setter overwrites any earlier value under the same key and returns this object, so
        // calls can be chained. The last call for a key wins.
        putNumber("Conformance", conformance);
        return this;
    }

    /**
     * Sets the DPI value.
     *
     * @param dpi The DPI value to set.
     * @return the original object (for fluent use)
     */
    public PDFAOptions setDPI(int dpi) {
        putNumber("Dpi", dpi);
        return this;
    }

    /**
     * Sets whether to stop at the first conversion error or not.
     *
     * @param b true is conversion stops at the first error, or false it conversion continues but error is logged.
     * @return the original object (for fluent use)
     */
    public PDFAOptions setFirstStop(boolean b) {
        putBool("FirstStop", b);
        return this;
    }

    /**
     * Sets whether to flatten all transparency objects as part of a PDFA conversion operation.
     *
     * @param b true is transparency objects should be flattened during conversion, or false it not.
     * @return the original object (for fluent use)
     */
    public PDFAOptions setFlattenTransparency(boolean b) {
        putBool("Flatten", b);
        return this;
    }

    /**
     * Sets maximum number of referenced objects to copy over during conversion.
     *
     * @param maxObjs the maximum number of referenced objects to copy over during conversion.
     * @return the original object (for fluent use)
     */
    public PDFAOptions setMaxRefObjs(int maxObjs) {
        putNumber("MaxRefObjs", maxObjs);
        return this;
    }

    /**
     * Sets the password.
     *
     * @param password the password.
     * @return the original object (for fluent use)
     */
    public PDFAOptions setPassword(String password) {
        putText("Password", password);
        return this;
    }

    /**
     * Creates a new set of PDFA Conversion Options with a configuration string
     *
     * @param config the configuration string
     */
    public PDFAOptions(String config) {
        // Keys come from the parsed configuration string, so conformance may stay unset and read
        // back as the getter defaults. The key names are "Conformance", "Dpi", "FirstStop",
        // "Flatten", "MaxRefObjs" and "Password", and they are case-sensitive.
        super(config);
    }
}
