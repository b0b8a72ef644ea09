/*
 * Checks ResourceUtils lookups from the class path and from a directory, SystemProperty reads, and
 * the layout of NameValue.toString. The tests that change the default locale or system properties
 * put them back afterwards, so the other tests see the original JVM state.
 */
package com.eldanex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonTest
{
	/**
	 * JUnit gives each test a fresh temporary directory and deletes it when the test ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resourceStringsFromTheClassLoader()
	{
		assertEquals("Hello", ResourceUtils.getResourceString("testmessages", "hello"));
		// A key that is missing from an existing bundle yields the supplied default instead of an
		// exception, and so does a bundle that does not exist.
		assertEquals("dflt", ResourceUtils.getResourceString("testmessages", "absent", "dflt"));
		assertEquals("dflt", ResourceUtils.getResourceString("nosuchbundle", Locale.GERMAN, "hello", "dflt"));
		// Asked for German, the lookup still returns "Hi", so a locale with no bundle of its own
		// falls back to the bundle that exists.
		assertEquals("Hi", ResourceUtils.getResourceString("testmessages", "englishonly", Locale.GERMAN, "greeting", "dflt"));
		assertEquals("dflt", ResourceUtils.getResourceString("testmessages", "englishonly", Locale.GERMAN, "absent", "dflt"));

		// The default locale is shared by the whole JVM, so it is saved here and restored in the
		// finally block.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try
		{
			// Only an English bundle exists: the default-locale lookup falls back to it.
			assertEquals("Hi", ResourceUtils.getResourceString("englishonly", "greeting"));
		}
		finally
		{
			Locale.setDefault(saved);
		}
	}

	@Test
	public void resourceStringsFromADirectory() throws Exception
	{
		File dir = tmp.getRoot();
		// Files.write puts each list element on its own line, giving a root bundle with keys a and
		// b and a German bundle that has only a.
		Files.write(new File(dir, "dirmsgs.properties").toPath(), Arrays.asList("a=rootA", "b=rootB"));
		Files.write(new File(dir, "dirmsgs_de.properties").toPath(), Arrays.asList("a=deA"));

		// German takes a from the _de file and b from the root file, because the German file lacks
		// b; Italian has no file, so it reads the root file.
		assertEquals("deA", ResourceUtils.getResourceString(dir, "dirmsgs", Locale.GERMAN, "a"));
		assertEquals("rootB", ResourceUtils.getResourceString(dir, "dirmsgs", Locale.GERMAN, "b"));
		assertEquals("rootA", ResourceUtils.getResourceString(dir, "dirmsgs", Locale.ITALIAN, "a"));
		try
		{
			// Without a default, the directory lookup of an absent key throws
			// MissingResourceException.
			ResourceUtils.getResourceString(dir, "dirmsgs", Locale.GERMAN, "absent");
			fail("absent key");
		}
		catch (MissingResourceException expected)
		{
		}
	}

	@Test
	public void systemProperties()
	{
		try
		{
			// The get form without a default throws for an absent property, while getOptional
			// returns null.
			SystemProperty.get("common.test.absent");
			fail("absent property");
		}
		catch (RuntimeException expected)
		{
		}
		assertNull(SystemProperty.getOptional("common.test.absent"));
		System.setProperty("common.test.blank", "  ");
		// A value of two blanks counts as absent for the defaulted get, but the plain get returns
		// it unchanged.
		assertEquals("dflt", SystemProperty.get("common.test.blank", "dflt"));
		assertEquals("  ", SystemProperty.get("common.test.blank"));
		assertEquals("9", SystemProperty.getDebugLevel());
		System.setProperty("TEAMS_HOME", "/teams");
		assertEquals("/teams", SystemProperty.getTeamsHome());
		System.clearProperty("TEAMS_HOME");
		System.clearProperty("common.test.blank");
		// These two assertions hold only when the tests run on a Unix-like system.
		assertTrue(SystemProperty.isUnixEnv());
		assertFalse(SystemProperty.isWindowsEnv());
	}

	@Test
	public void nameValueListsOneFieldALine()
	{
		// Each field goes on its own line under the fully qualified class name, and a null field
		// prints as <null>.
		assertEquals("com.eldanex.common.NameValue[_name=n\n_value=5\n_oldValue=<null>]",
				new NameValue("n", 5).toString());
	}
}
