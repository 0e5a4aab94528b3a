package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

/**
 * Options for data extraction.
 */
public class DataExtractionOptions extends OptionsBase
{
    public DataExtractionOptions()
    {
        super();
    }

    public DataExtractionOptions(String jsonstr)
    {
        super(jsonstr);
    }

    @Override
    final long getHandle() { return mDict.__GetHandle(); }

    /**
     * Deep Learning Assisted Data Extraction
     *
     * @return Bool containing the DeepLearningAssist setting
     */
    public boolean getDeepLearningAssist() {
        Obj n = mDict.findObj("DeepLearningAssist");
        // An absent or null entry means deep learning assist is off.
        return (n == null || n.isNull()) ? false : n.getBool();
    }

    /**
     * Form Extraction Engines
     *
     * @return String containing the FormExtractionEngine setting
     */
    public String getFormExtractionEngine() {
        Obj n = mDict.findObj("FormExtractionEngine");
        // When unset, the getter reports "Form" as the engine name.
        return (n == null || n.isNull()) ? "Form" : n.getAsPDFText();
    }

    /**
     * The language of the source document in ISO 639-2/T format i.e. eng
     *
     * @return String containing the Language setting
     */
    public String getLanguage() {
        Obj n = mDict.findObj("Language");
        // An empty string means no language has been set.
        return (n == null || n.isNull()) ? "" : n.getAsPDFText();
    }

    /**
     * OverlappingFormFieldBehavior resolves conflict when the form field overlaps existing field or widget
     *
     * @return String containing the OverlappingFormFieldBehavior setting
     */
    public String getOverlappingFormFieldBehavior() {
        Obj n = mDict.findObj("OverlappingFormFieldBehavior");
        // When unset, the getter reports "KeepNew" for overlapping fields.
        return (n == null || n.isNull()) ? "KeepNew" : n.getAsPDFText();
    }

    /**
     * Password for opening PDF documents.
     * Required for detecting and extracting data from password protected PDF documents.
     * If not set, a default, empty password will be used.
     *
     * @return String containing the PDFPassword setting
     */
    public String getPDFPassword() {
        Obj n = mDict.findObj("PDFPassword");
        // An unset password reads back as the empty string, which matches the documented default.
        return (n == null || n.isNull()) ? "" : n.getAsPDFText();
    }

    /**
     * Limit the extraction to selected pages by specifying a page range e.g. "1,3,7-9" extracts data from pages 1, 3, 7, 8, and 9.
     * If not set, data is extracted from all available pages.
     *
     * @return String containing the Pages setting
     */
    public String getPages() {
        Obj n = mDict.findObj("Pages");
        // An empty string means no page range is set, so data is extracted from all pages.
        return (n == null || n.isNull()) ? "" : n.getAsPDFText();
    }

    /**
     * Deep Learning Assisted Data Extraction
     *
     * @param enabled Bool containing the DeepLearningAssist setting
     * @return This object, after being updated
     */
    public DataExtractionOptions setDeepLearningAssist(boolean enabled) {
        // The key strings must match the getter keys exactly. A mismatch would cause the getter to
        // always return its default.
        putBool("DeepLearningAssist",enabled);
        return this;
    }

    /**
     * Form Extraction Engines
     *
     * @param formExtractionEngine String containing the FormExtractionEngine setting
     * @return This object, after being updated
     */
    public DataExtractionOptions setFormExtractionEngine(String formExtractionEngine) {
        putText("FormExtractionEngine",formExtractionEngine);
        return this;
    }

    /**
     * The language of the source document in ISO 639-2/T format i.e. eng
     *
     * @param language String containing the Language setting
     * @return This object, after being updated
     */
    public DataExtractionOptions setLanguage(String language) {
        putText("Language",language);
        return this;
    }

    /**
     * OverlappingFormFieldBehavior resolves conflict when the form field overlaps existing field or widget
     *
     * @param overlappingFormFieldBehavior String containing the OverlappingFormFieldBehavior setting
     * @return This object, after being updated
     */
    public DataExtractionOptions setOverlappingFormFieldBehavior(String overlappingFormFieldBehavior) {
        putText("OverlappingFormFieldBehavior",overlappingFormFieldBehavior);
        return this;
    }

    /**
     * Password for opening PDF documents.
     * Required for detecting and extracting data from password protected PDF documents.
     * If not set, a default, empty password will be used.
     *
     * @param pDFPassword String containing the PDFPassword setting
     * @return This object, after being updated
     */
    public DataExtractionOptions setPDFPassword(String pDFPassword) {
        // The password is stored as plain PDF text inside the options dictionary.
        putText("PDFPassword",pDFPassword);
        return this;
    }

    /**
     * Limit the extraction to selected pages by specifying a page range e.g. "1,3,7-9" extracts data from pages 1, 3, 7, 8, and 9.
     * If not set, data is extracted from all available pages.
     *
     * @param pages String containing the Pages setting
     * @return This object, after being updated
     */
    public DataExtractionOptions setPages(String pages) {
        // The string is stored as it is. No range syntax is checked on the Java side.
        putText("Pages",pages);
        return this;
    }

}
