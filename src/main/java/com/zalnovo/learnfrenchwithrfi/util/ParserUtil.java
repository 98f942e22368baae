/*
 * Reads one named attribute from the parser's current XML element.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.res.XmlResourceParser;

public class ParserUtil {

    private static final String EMPTY_STRING = "";

    private ParserUtil() {
        // cannot be instantiated
    }

    public static String getAttributeValue(XmlResourceParser parser, String key) {
        String value = EMPTY_STRING;
        int attributeCount = parser.getAttributeCount();
        // Scans attributes in order and stops at the first name match; when no attribute matches,
        // the result stays the empty string.
        for (int j = 0; j < attributeCount; j++) {
            if (key.equals(parser.getAttributeName(j))) {
                value = parser.getAttributeValue(j);
                break;
            }
        }
        return value;
    }
}
