package com.soldebex.layout;

import java.util.HashMap;

/**
 * Code 0 marks an invalid justification rather than a real alignment choice, so callers should not
 * offer it as an option.
 */
public enum Paragraph$TextJustification {
    /**
     * Invalid text justification value
     */
    e_text_justification_invalid(0),
    /**
     * Specifies that the text in this paragraph should be justified 'left'
     */
    e_text_justify_left(1),
    /**
     * Specifies that the text in this paragraph should be justified 'right'
     */
    e_text_justify_right(2),
    /**
     * Specifies that the text in this paragraph should be justified 'center'
     */
    e_text_justify_center(3);

    Paragraph$TextJustification(int code) {
        this.code = code;
    }

    /**
     * Unlike the other layout enums, this field is private, so only this enum can read the code.
     */
    private int code;

    /**
     * This map is filled from values() in the static block. Nothing shown reads it, and no
     * fromCode method exists here.
     */
    private static HashMap<Integer, Paragraph$TextJustification> codeToJustification = new HashMap<Integer, Paragraph$TextJustification>();
    static {
        for (Paragraph$TextJustification justification : Paragraph$TextJustification.values()) {
            codeToJustification.put(justification.code, justification);
        }
    }
}
