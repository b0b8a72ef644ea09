package com.weldero.locale.i18n;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;

public class PoFileParserTest
{
	private static final String HEADER = "msgid \"\"\nmsgstr \"\"\n\"Content-Type: text/plain; charset=UTF-8\\n\"\n\n";

	private static HashMap<String, MessageTranslations> parse(String po, String lang) throws PoFileParserException
	{
		HashMap<String, MessageTranslations> map = new HashMap<String, MessageTranslations>();
		PoFileParser parser = new PoFileParser(map);
		parser.parseStream(new ContextAnnotatedInputStream(new ByteArrayInputStream(po.getBytes()), lang));
		assertTrue(parser.getHeader().contains("charset=UTF-8"));
		return map;
	}

	@Test
	public void parsesEntriesWithFileContext() throws Exception
	{
		String po = HEADER
				+ "# a comment\nmsgid \"Hello\"\nmsgstr \"Bonjour\"\n\n"
				+ "msgctxt \"menu\"\nmsgid \"File\"\nmsgstr \"Fichier\"\n\n"
				+ "msgid \"One file\"\nmsgid_plural \"%d files\"\nmsgstr[0] \"Un fichier\"\nmsgstr[1] \"%d fichiers\"\n\n"
				+ "msgid \"Long\"\nmsgstr \"first \"\n\"second \\\"quoted\\\"\"\n";
		HashMap<String, MessageTranslations> map = parse(po, "fr");

		assertEquals("Bonjour", map.get("fr\u0004Hello").getMessage(0));
		assertEquals("Fichier", map.get("fr:menu\u0004File").getMessage(0));
		MessageTranslations plural = map.get("fr\u0004One file");
		assertEquals(2, plural.getNumMessages());
		assertEquals("%d fichiers", plural.getMessage(1));
		assertEquals("%d files", plural.getUntranslatedPluralMessage());
		assertEquals("[\"Un fichier\",\"%d fichiers\"]", plural.getMessagesAsJSONArray().toString());
		assertEquals("first second \"quoted\"", map.get("fr\u0004Long").getMessage(0));
		assertEquals(4, map.size());
	}

	@Test
	public void parsesEntriesWithoutFileContext() throws Exception
	{
		HashMap<String, MessageTranslations> map = parse(HEADER
				+ "msgid \"Hello\"\nmsgstr \"Hallo\"\n\nmsgctxt \"menu\"\nmsgid \"File\"\nmsgstr \"Datei\"\n", null);
		assertEquals("Hallo", map.get("Hello").getMessage(0));
		assertEquals("Datei", map.get("menu\u0004File").getMessage(0));
	}

	@Test
	public void rejectsBadFiles()
	{
		String[] bad = { "msgid \"Hello\"\nmsgstr \"Hallo\"\n",
				"msgid \"\"\nmsgstr \"Content-Type: text/plain; charset=ISO-8859-1\"\n",
				HEADER + "msgid \"Hello\"\nbogus line\n" };
		String[] messages = { "required header", "UTF-8", "Syntax error on line 6" };
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				parse(bad[i], "de");
				fail("accepted: " + bad[i]);
			}
			catch (PoFileParserException expected)
			{
				assertTrue(expected.getMessage(), expected.getMessage().contains(messages[i]));
			}
		}
	}
}
