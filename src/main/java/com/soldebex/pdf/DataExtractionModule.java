package com.soldebex.pdf;

import com.soldebex.filters.Filter;
import com.soldebex.sdf.Doc;

import java.util.HashMap;

/**
 * Extract data from PDFs and export it.
 */
public class DataExtractionModule {
    private DataExtractionModule() {
    }

    /**
     * Get extracted data as a string.
     *
     * @param inputPDFPath The path to the source PDF.
     * @param engine       The data extraction engine.
     * @return Extracted data as a string.
     */
    public static String extractData(String inputPDFPath, DataExtractionEngine engine) {
        // Delegates with null options, so native code receives handle 0.
        return extractData(inputPDFPath, engine, null);
    }

    /**
     * Get extracted data as a string.
     *
     * @param inputPDFPath The path to the source PDF.
     * @param engine       The data extraction engine.
     * @param dataExtractionOptions The data extraction options.
     * @return Extracted data as a string.
     */
    public static String extractData(String inputPDFPath, DataExtractionEngine engine, DataExtractionOptions dataExtractionOptions) {
        // A null options object is passed to native code as handle 0, which stands for no options.
        // The same convention applies in every overload below.
        long opts_handle = dataExtractionOptions != null ? dataExtractionOptions.getHandle() : 0;
        // Passes the engine's integer code, not the enum itself. A null engine throws a
        // NullPointerException here, before any native call is made.
        return ExtractDataAsString(inputPDFPath, engine.code, opts_handle);
    }

    static native String ExtractDataAsString(String inputPDFPath, int engine, long opts_handle);


    /**
     * Save extracted data in a file specified by file path.
     *
     * @param inputPDFPath The path to the source PDF.
     * @param outputFile   The path to the destination file.
     * @param engine       The data extraction engine.
     */
    public static void extractData(String inputPDFPath, String outputFile, DataExtractionEngine engine) {
        // This overload writes the result to outputFile rather than returning it.
        extractData(inputPDFPath, outputFile, engine, null);
    }

    /**
     * Save extracted data in a file specified by file path.
     *
     * @param inputPDFPath The path to the source PDF.
     * @param outputFile   The path to the destination file.
     * @param engine       The data extraction engine.
     * @param dataExtractionOptions The data extraction options.
     */
    public static void extractData(String inputPDFPath, String outputFile, DataExtractionEngine engine, DataExtractionOptions dataExtractionOptions) {
        long opts_handle = dataExtractionOptions != null ? dataExtractionOptions.getHandle() : 0;
        ExtractData(inputPDFPath, outputFile, engine.code, opts_handle);
    }

    static native void ExtractData(String inputPDFPath, String outputFile, int engine, long opts_handle);


    /**
     * Save extracted data in XLSX file specified by file path.
     *
     * @param inputPDFPath   The path to the source PDF.
     * @param outputFilePath The path to the destination XLSX file.
     */
    public static void extractToXLSX(String inputPDFPath, String outputFilePath) {
        extractToXLSX(inputPDFPath, outputFilePath, null);
    }

    /**
     * Save extracted data in XLSX file specified by file path.
     *
     * @param inputPDFPath   The path to the source PDF.
     * @param outputFilePath The path to the destination XLSX file.
     * @param dataExtractionOptions The data extraction options.
     */
    public static void extractToXLSX(String inputPDFPath, String outputFilePath, DataExtractionOptions dataExtractionOptions) {
        long opts_handle = dataExtractionOptions != null ? dataExtractionOptions.getHandle() : 0;
        ExtractToXLSX(inputPDFPath, outputFilePath, opts_handle);
    }

    static native void ExtractToXLSX(String inputPDFPath, String outputFilePath, long opts_handle);


    /**
     * Save extracted data in XLSX to a filter.
     *
     * @param inputPDFPath The path to the source PDF.
     * @param filter       The destination filter.
     */
    public static void extractToXLSX(String inputPDFPath, Filter filter) {
        extractToXLSX(inputPDFPath, filter, null);
    }

    /**
     * Save extracted data in XLSX to a filter.
     *
     * @param inputPDFPath The path to the source PDF.
     * @param filter       The destination filter.
     * @param dataExtractionOptions The data extraction options.
     */
    public static void extractToXLSX(String inputPDFPath, Filter filter, DataExtractionOptions dataExtractionOptions) {
        long opts_handle = dataExtractionOptions != null ? dataExtractionOptions.getHandle() : 0;
        // The filter must not be null, because its handle is read before the native call.
        ExtractToXLSXWithFilter(inputPDFPath, filter.__GetHandle(), opts_handle);
    }

    static native void ExtractToXLSXWithFilter(String inputPDFPath, long filter_handle, long opts_handle);


    /**
     * Modifies the given document in place by adding any form fields that are detected.
     */
    public static void detectAndAddFormFieldsToPDF(Doc doc) {
        detectAndAddFormFieldsToPDF(doc, null);
    }

    public static void detectAndAddFormFieldsToPDF(Doc doc, DataExtractionOptions dataExtractionOptions) {
        long opts_handle = dataExtractionOptions != null ? dataExtractionOptions.getHandle() : 0;
        // The document must not be null, because its handle is read directly.
        DetectAndAddFormFieldsToPDF(doc.__GetHandle(), opts_handle);
    }

    static native void DetectAndAddFormFieldsToPDF(long doc_handle, long opts_handle);

    /**
     * The codes 0 to 3 are sent to native code as they are. Keep them stable when adding engines.
     */
    public enum DataExtractionEngine {
        e_tabular(0),
        e_form(1),
        e_doc_structure(2),
        e_form_key_value(3);

        DataExtractionEngine(int code) {
            this.code = code;
        }

        final int code;

        /**
         * This reverse map is built at class load. Nothing shown reads it.
         */
        private static HashMap<Integer, DataExtractionEngine> codeToEngine = new HashMap<Integer, DataExtractionEngine>();

        static {
            for (DataExtractionEngine value : values()) {
                codeToEngine.put(value.code, value);
            }
        }

    }

    /**
     * Check whether this library contains support for Data Extraction.
     *
     * @param engine The engine for which the data extraction module is being checked.
     */
    public static boolean isModuleAvailable(DataExtractionModule.DataExtractionEngine engine) {
        // Availability is checked separately for each engine, so one engine may be present while
        // another is not. A null engine throws a NullPointerException.
        return IsModuleAvailable(engine.code);
    }

    static native boolean IsModuleAvailable(int engine);
}
