/*
 * Pairs each horizontal cell alignment with an integer code, mapping codes back through a table
 * filled at class load.
 */
package com.soldebex.layout;

import java.util.HashMap;

/**
 * Horizontal cell alignment values
 */
public enum TableCell$CellAlignmentHorizontalVals {
    e_alignment_left(1),
    e_alignment_middle(2),
    e_alignment_right(3);

    final int code;

    private static HashMap<Integer, TableCell$CellAlignmentHorizontalVals> codeToValue = new HashMap<Integer, TableCell$CellAlignmentHorizontalVals>();
    static {
        for (TableCell$CellAlignmentHorizontalVals value : values()) {
            codeToValue.put(value.code, value);
        }
    }

    /**
     * Codes outside 1 to 3 yield null, as the map holds no such key; fromCode(2) gives
     * e_alignment_middle.
     */
    static TableCell$CellAlignmentHorizontalVals fromCode(int code) {
        return codeToValue.get(code);
    }

    TableCell$CellAlignmentHorizontalVals(int code) {
        this.code = code;
    }

}
