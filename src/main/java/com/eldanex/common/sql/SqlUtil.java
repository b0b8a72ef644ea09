/*
 * Reads a whole JDBC Blob or Clob into memory in one call and logs entry and exit at trace level.
 */
package com.eldanex.common.sql;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SqlUtil {

    private static final Log log = LogFactory.getLog(SqlUtil.class);

    public static final byte[] extractBytesFromBlob(final Blob blob)
                    throws SQLException {
        log.trace(">>extractBytesFromBlob()");

        // JDBC positions start at 1, so the read runs from the first byte through the length the
        // Blob reports.
        byte[] ret = blob.getBytes(1, (int) blob.length());

        log.trace("<<extractBytesFromBlob()");

        return ret;
    }

    public static final String extractStringFromClob(final Clob clob)
                    throws SQLException {
        log.trace(">>extractStringFromClob()");

        String s = clob.getSubString(1, (int) clob.length());

        log.trace("<<extractStringFromClob()");

        return s;
    }

}
