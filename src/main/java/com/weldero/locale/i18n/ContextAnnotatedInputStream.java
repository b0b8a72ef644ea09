package com.weldero.locale.i18n;

import java.io.InputStream;

/**
 * A class that lets us give more context about the stream.
 *
 */
public class ContextAnnotatedInputStream {
    private final InputStream itsStream;
    private final String itsFileContext;

    public ContextAnnotatedInputStream(InputStream inputStream, String fileContext) {
        itsStream = inputStream;
        itsFileContext = fileContext;
    }

    public InputStream getStream() {
        return itsStream;
    }

    public String getFileContext() {
        return itsFileContext;
    }
}
