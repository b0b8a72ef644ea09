package com.weldero.locale.i18n;

import java.io.IOException;

/**
 * Just an exception class to let us lump all our po file parser exceptions
 * into one exception 'type'.
 *
 */
public class PoFileParserException extends Exception {
    public PoFileParserException(String message) {
        super(message);
    }

    public PoFileParserException(String message, IOException cause) {
        super(message, cause);
    }
}
