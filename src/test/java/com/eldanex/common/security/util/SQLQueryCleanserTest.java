/*
 * Checks which database object identifiers SQLQueryCleanser accepts.
 */
package com.eldanex.common.security.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class SQLQueryCleanserTest
{
	@Test
	public void acceptsOnlyIdentifierCharacters()
	{
		// Letters, including accented ones, digits, _, $ and # pass; spaces, semicolons and dots
		// fail.
		assertTrue(SQLQueryCleanser.isValidDatabaseObjectIdentifier("ASSET_TBL$1#"));
		assertTrue(SQLQueryCleanser.isValidDatabaseObjectIdentifier("tabl\u00e9"));
		assertFalse(SQLQueryCleanser.isValidDatabaseObjectIdentifier("t; DROP TABLE x"));
		assertFalse(SQLQueryCleanser.isValidDatabaseObjectIdentifier("a.b"));
	}
}
