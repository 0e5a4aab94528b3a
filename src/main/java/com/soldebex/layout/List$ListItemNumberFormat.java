package com.soldebex.layout;

import java.util.HashMap;

/**
 * Enumeration of possible list item number formats.
 */
public enum List$ListItemNumberFormat {
    /**
     * This option makes the list item numbers invisible
     */
    e_none(0),
    /*
     * The following list of options displays the list item number **before**
     * the label (text literal) e.g. "1. label"
     */
    /**
     * Decimal format sets the number to a decimal format e.g. "1.","2.",...
     */
    e_decimal(1),
    /**
     * Lowercase roman format sets the number to a lowercase roman format
     * e.g. "i.","ii.",...
     */
    e_lower_roman(2),
    /**
     * Uppercase roman format sets the number to a uppercase roman format
     * e.g. "I.","II.",...
     */
    e_upper_roman(3),
    /**
     * Lowercase letter format sets the number to a lowercase letter format
     * e.g. "a.","b.",...
     */
    e_lower_letter(4),
    /**
     * Uppercase letter format sets the number to a uppercase letter format
     * e.g. "A.","B.",...
     */
    e_upper_letter(5),
    /*
     * The following list of options displays the list item number **after** the
     * label (text literal) e.g.:
     *      "label 1st" or "label first"
     */
    /**
     * Ordinal format sets the number to an ordinal format e.g. "1st.","2nd.",...
     */
    e_ordinal(6),
    /**
     * Ordinal text format sets the number to an ordinal text format
     *  e.g. "first.","second.",...
     */
    e_ordinal_text(7),
    /**
     * Chinese counting format sets the number to a chinese counting format
     * e.g. "一.","二.",...
     */
    e_chinese_counting(8),
    /**
     * Chinese counting thousand format sets the number to a chinese counting
     * thousand format e.g. "一千.","二千.","三千.",...
     */
    e_chinese_counting_thousand(9),
    /**
     * Cardinal text format sets the number to a cardinal text format
     * e.g. "a hundred two tens.","two."
     */
    e_cardinal_text(10),
    /**
     * Decimal zero format sets the number to a decimal zero format
     * e.g. "01.","02.",...
     */
    e_decimal_zero(11)
    ;

    /**
     * Each constant carries a fixed integer code, and the codes run from 0 to 11 in declaration
     * order. Keep the existing values when adding formats, because the codes are what identify a
     * format outside this enum.
     */
    List$ListItemNumberFormat(int code) {
        this.code = code;
    }
    /**
     * This is package-visible so that code in the layout package can pass the raw value on. Two
     * constants must never share a code.
     */
    final int code;

    /**
     * This is a reverse lookup from code to constant, built once when the class loads. A duplicate
     * code would make the later constant silently replace the earlier one in the map.
     */
    private static HashMap<Integer, List$ListItemNumberFormat> codeToFormat = new HashMap<Integer, List$ListItemNumberFormat>();
    static {
        for (List$ListItemNumberFormat format: values()) {
            codeToFormat.put(format.code, format);
        }
    }

}
