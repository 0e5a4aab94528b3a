/*
 * Pairs each vertical cell alignment with an integer code, mapping codes back through a table
 * filled at class load.
 */
package com.soldebex.layout;

import java.util.HashMap;

/**
 * Vertical cell alignment value
 */
public enum TableCell$CellAlignmentVerticalVals {
    e_alignment_top(1),
    e_alignment_center(2),
    e_alignment_bottom(3);

    final int code;

    private static HashMap<Integer, TableCell$CellAlignmentVerticalVals> codeToValue = new HashMap<Integer, TableCell$CellAlignmentVerticalVals>();
    static {
        for (TableCell$CellAlignmentVerticalVals value : values()) {
            codeToValue.put(value.code, value);
        }
    }

    /**
     * Returns null for codes other than 1, 2 or 3; fromCode(3), for example, gives
     * e_alignment_bottom.
     */
    static TableCell$CellAlignmentVerticalVals fromCode(int code) {
        return codeToValue.get(code);
    }

    TableCell$CellAlignmentVerticalVals(int code) {
        this.code = code;
    }

}
