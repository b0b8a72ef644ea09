/*
 * Checks that SqlUtil returns the whole content of a BLOB and a CLOB.
 */
package com.eldanex.common.sql;

import static org.junit.Assert.*;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

public class SqlUtilTest
{
	@Test
	public void extractsWholeLobs() throws Exception
	{
		byte[] bytes = { 1, 2, 3, 4 };
		// SerialBlob and SerialClob keep the data in memory, so no database is needed.
		assertArrayEquals(bytes, SqlUtil.extractBytesFromBlob(new SerialBlob(bytes)));
		assertEquals("clob text", SqlUtil.extractStringFromClob(new SerialClob("clob text".toCharArray())));
	}
}
