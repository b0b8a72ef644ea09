/*
 * Checks the encryption package end to end: round trips through the command-line driver in a child
 * JVM, in-place file encryption, key selection through system properties, thread use, and each
 * credential writer and reader pair. The credential tests point TEAMS_HOME at a temporary folder
 * that holds a servers directory. The file key tests set system properties, and the @After method
 * clears them so the default key applies again in the next test.
 */
package com.eldanex.common.encryption.encryption;

import static org.junit.Assert.*;

import com.eldanex.common.encryption.common.EncryptionException;
import com.eldanex.common.encryption.driver.EncryptDecryptDriver;
import com.eldanex.common.encryption.key.EncryptDecryptKeyFactory;
import com.eldanex.common.encryption.key.FileSystemSecretKey;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class EncryptionTest
{
	/**
	 * The driver prints its result on a line that starts with this text, and valueOf takes it off.
	 */
	private static final String PREFIX = "**Decrypted data is** ";
	/**
	 * These system property names choose the key implementation class and the key file that it
	 * reads.
	 */
	private static final String KEY_CLASS = "ENCRYPTION_KEY_IMPLEMENTATION_CLASS";
	private static final String KEY_PATH = "ENCRYPTION_KEY_FILE_PATH";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearProperties()
	{
		// These are cleared after every test, so a file key or a TEAMS_HOME set by one test does
		// not leak into another.
		System.clearProperty(KEY_CLASS);
		System.clearProperty(KEY_PATH);
		System.clearProperty("TEAMS_HOME");
	}

	/** Runs the CLI in its own JVM, as a user starts it; returns exit status and output. */
	private static String[] runDriver(List<String> jvmProps, String... args) throws Exception
	{
		// The child runs the same java executable with the same class path, and jvmProps come
		// before the main class name so that the -D options become its system properties.
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.addAll(jvmProps);
		cmd.add(EncryptDecryptDriver.class.getName());
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into the captured output, so error messages can be checked. The
		// output is read fully before waitFor, so the child cannot block on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Index 0 holds the exit status as text and index 1 holds the combined output.
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	private static String valueOf(String output)
	{
		// Returns the trimmed text after PREFIX on the first line that carries it, and fails the
		// test if no line does.
		for (String line : output.split("\n"))
		{
			if (line.startsWith(PREFIX))
				return line.substring(PREFIX.length()).trim();
		}
		throw new AssertionError("no value in: " + output);
	}

	@Test
	public void stringModesRoundTripThroughTheCommandLine() throws Exception
	{
		// The three word arguments are joined with single spaces into the text to encrypt, as the
		// decrypted value "my secret text" shows.
		String[] enc = runDriver(new ArrayList<String>(), "e", "my", "secret", "text");
		assertEquals("0", enc[0]);
		String value = valueOf(enc[1]);
		assertNotEquals("my secret text", value);

		String[] dec = runDriver(new ArrayList<String>(), "d", value);
		assertEquals("0", dec[0]);
		assertEquals("my secret text", valueOf(dec[1]));
	}

	@Test
	public void fileModesEncryptAndRestoreTheLines() throws Exception
	{
		File f = tmp.newFile("plain.txt");
		Files.write(f.toPath(), Arrays.asList("line one", "line two"));

		// Mode "ef" rewrites the file in place as one line. That line decrypts to the original
		// lines, each followed by "\n".
		EncryptDecryptWrapper.doEncryptDecrypt("ef", f.getPath());
		List<String> encrypted = Files.readAllLines(f.toPath());
		assertEquals(1, encrypted.size());
		assertEquals("line one\nline two\n", EncryptDecrypt.decryptString(encrypted.get(0)));

		// Upper-case "DF" is accepted too, and it restores the original two lines.
		EncryptDecryptWrapper.doEncryptDecrypt("DF", f.getPath());
		assertEquals(Arrays.asList("line one", "line two"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void fileModesKeepNonAsciiTextUnderAnotherPlatformCharset() throws Exception
	{
		File f = tmp.newFile("latin.txt");
		// The file holds the UTF-8 bytes of "café", and the child JVMs use ISO-8859-1 as their
		// default charset. Getting identical bytes back after encrypting and decrypting shows that
		// the file modes do not go through the platform charset.
		byte[] original = "caf\u00e9\n".getBytes("UTF-8");
		Files.write(f.toPath(), original);
		List<String> latin1 = Arrays.asList("-Dfile.encoding=ISO-8859-1");

		assertEquals("0", runDriver(latin1, "ef", f.getPath())[0]);
		assertEquals("0", runDriver(latin1, "df", f.getPath())[0]);
		assertArrayEquals(original, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void equalTextsEncryptToDifferentValues() throws Exception
	{
		String first = EncryptDecrypt.encryptString("same text");
		String second = EncryptDecrypt.encryptString("same text");
		// Two encryptions of the same text differ, yet each decrypts to the original, so the
		// encryption is not deterministic.
		assertNotEquals(first, second);
		assertEquals("same text", EncryptDecrypt.decryptString(second));
	}

	@Test
	public void concurrentEncryptionAndDecryptionKeepEachValue() throws Exception
	{
		// Four threads each make five round trips of their own text and also decrypt one value
		// that was encrypted before they started. Any assertion error or exception is collected
		// instead of being lost in the thread.
		final String stored = EncryptDecrypt.encryptString("stored");
		final List<Throwable> failures = new ArrayList<Throwable>();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++)
		{
			final String text = "text " + t;
			threads[t] = new Thread(() -> {
				try
				{
					for (int i = 0; i < 5; i++)
					{
						assertEquals(text, EncryptDecrypt.decryptString(EncryptDecrypt.encryptString(text)));
						assertEquals("stored", EncryptDecrypt.decryptString(stored));
					}
				}
				catch (Throwable e)
				{
					// The failures list is a plain ArrayList, so the threads add to it under its
					// own lock.
					synchronized (failures)
					{
						failures.add(e);
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		// Comparing with an empty list puts the collected failures into the assertion message when
		// the test fails.
		assertEquals(new ArrayList<Throwable>(), failures);
	}

	@Test
	public void badArgumentsExitWithStatusOne() throws Exception
	{
		// Mode "e" with no data exits with status 1 and prints "Missing args", and an unknown mode
		// exits with status 1 and names the bad parameter.
		String[] missing = runDriver(new ArrayList<String>(), "e");
		assertEquals("1", missing[0]);
		assertTrue(missing[1].contains("Missing args"));

		String[] invalid = runDriver(new ArrayList<String>(), "x", "data");
		assertEquals("1", invalid[0]);
		assertTrue(invalid[1].contains("Invalid parameter specified [x]"));
	}

	@Test
	public void keyFromFileDecryptsOnlyUnderThatKey() throws Exception
	{
		File key = tmp.newFile("key.txt");
		// The reader stops at the EOF line, so "ignored" is not part of the key, as the rewrite
		// below confirms.
		Files.write(key.toPath(), Arrays.asList("first part", "second part", "EOF", "ignored"));
		// Both -D options are passed to every child JVM, so encryption and decryption there use
		// FileSystemSecretKey with this file.
		List<String> fileKey = Arrays.asList("-D" + KEY_CLASS + "=" + FileSystemSecretKey.class.getName(),
				"-D" + KEY_PATH + "=" + key.getPath());

		String value = valueOf(runDriver(fileKey, "e", "under file key")[1]);
		assertEquals("under file key", valueOf(runDriver(fileKey, "d", value)[1]));

		// Under the default key the value must not decrypt to the original text. The child may
		// print an error instead, so the test only checks that the expected line is missing.
		String[] underDefault = runDriver(new ArrayList<String>(), "d", value);
		assertFalse(underDefault[1].contains(PREFIX + "under file key"));

		// The text after EOF is not part of the key.
		Files.write(key.toPath(), Arrays.asList("first part", "second part"));
		// The same key results after the EOF line and everything after it are removed.
		assertEquals("under file key", valueOf(runDriver(fileKey, "d", value)[1]));
	}

	@Test
	public void valueUnderDefaultKeyDoesNotDecryptUnderFileKey() throws Exception
	{
		String value = EncryptDecrypt.encryptString("default key text");
		File key = tmp.newFile("other.txt");
		Files.write(key.toPath(), Arrays.asList("another key"));
		// The properties are set after encryption, so decryption runs under the file key. Either
		// an EncryptionException or a different text passes the test.
		System.setProperty(KEY_CLASS, FileSystemSecretKey.class.getName());
		System.setProperty(KEY_PATH, key.getPath());
		try
		{
			assertNotEquals("default key text", EncryptDecrypt.decryptString(value));
		}
		catch (EncryptionException expected)
		{
		}
	}

	@Test
	public void fileKeyErrors() throws Exception
	{
		try
		{
			// With no key file path set, getKey fails with a message that contains "not
			// configured".
			new FileSystemSecretKey().getKey();
			fail("no key path set");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage().contains("not configured"));
		}

		File empty = tmp.newFile("empty.txt");
		// A file whose first line is EOF gives an empty key, which is reported as "Key is not
		// available".
		Files.write(empty.toPath(), Arrays.asList("EOF", "after"));
		System.setProperty(KEY_PATH, empty.getPath());
		try
		{
			new FileSystemSecretKey().getKey();
			fail("empty key file");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage().contains("Key is not available"));
		}

		// An unknown class name makes the factory fail with a message that mentions
		// "implementation class"; the @After method clears both properties.
		System.setProperty(KEY_CLASS, "com.example.NoSuchKey");
		try
		{
			EncryptDecryptKeyFactory.getInstance().getEncryptionKeyImplClass();
			fail("unknown key class");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage().contains("implementation class"));
		}
	}

	private File teamsHome() throws Exception
	{
		// Creates TEAMS_HOME/servers, where the writers place their default files, and points
		// TEAMS_HOME at the new folder.
		File home = tmp.newFolder("teams");
		new File(home, "servers").mkdir();
		System.setProperty("TEAMS_HOME", home.getPath());
		return home;
	}

	private static String decryptFile(File home, String name) throws Exception
	{
		// Decrypts the first line of a credentials file under servers.
		return EncryptDecrypt.decryptString(Files.readAllLines(new File(home, "servers/" + name).toPath()).get(0));
	}

	@Test
	public void databaseCredentialsRoundTripPasswordFirst() throws Exception
	{
		File home = teamsHome();
		new DatabaseLoginDataWriter().setDatabaseLoginData("dbuser", "dbpass");
		DatabaseLoginCredentials c = new DatabaseLoginDataReader().getDatabaseLoginData();
		assertEquals("dbuser", c.getUsername());
		assertEquals("dbpass", c.getPassword());
		// The database file stores the password first, then a newline, then the user name.
		assertEquals("dbpass\ndbuser", decryptFile(home, "TEAMS_SEC_Srv.cfg"));

		String other = new File(home, "other.cfg").getPath();
		// The three-argument form writes to the given path, and the reader reads it back when
		// given the same path.
		new DatabaseLoginDataWriter().setDatabaseLoginData("u2", "p2", other);
		assertEquals("u2", new DatabaseLoginDataReader().getDatabaseLoginData(other).getUsername());
	}

	@Test
	public void amdCredentialsRoundTripIncludingEmpty() throws Exception
	{
		teamsHome();
		new AMDLoginDataWriter().setAMDLoginCredentials("amduser", "amdpass");
		AMDLoginCredentials c = new AMDLoginDataReader().getAMDLoginCredentials();
		assertEquals("amduser", c.getUsername());
		assertEquals("amdpass", c.getPassword());

		// An empty user name and password round trip as empty strings, not as null.
		new AMDLoginDataWriter().setAMDLoginCredentials("", "");
		c = new AMDLoginDataReader().getAMDLoginCredentials();
		assertEquals("", c.getUsername());
		assertEquals("", c.getPassword());

		// A user name with an empty password still reads back an empty password.
		new AMDLoginDataWriter().setAMDLoginCredentials("onlyuser", "");
		assertEquals("", new AMDLoginDataReader().getAMDLoginCredentials().getPassword());
	}

	@Test
	public void indexerCredentialsRoundTripIncludingEmpty() throws Exception
	{
		teamsHome();
		new IndexerLoginDataWriter().setIndexerLoginCredentials("idxuser", "idxpass");
		IndexerLoginCredentials c = new IndexerLoginDataReader().getIndexerLoginCredentials();
		assertEquals("idxuser", c.getUsername());
		assertEquals("idxpass", c.getPassword());

		new IndexerLoginDataWriter().setIndexerLoginCredentials("", "");
		c = new IndexerLoginDataReader().getIndexerLoginCredentials();
		assertEquals("", c.getUsername());
		assertEquals("", c.getPassword());
	}

	@Test
	public void rabbitMQCredentialsRoundTrip() throws Exception
	{
		teamsHome();
		RabbitMQCredentialsWriter.setRabbitMQCredentials("mquser", "mqpass");
		RabbitMQCredentials c = RabbitMQCredentialsReader.getRabbitMQCredentials();
		assertEquals("mquser", c.getUsername());
		assertEquals("mqpass", c.getPassword());
	}

	@Test
	public void smtpAuthenticationDataRoundTrip() throws Exception
	{
		teamsHome();
		new SMTPAuthenticationDataWriter().setSMTPAuthenticationData("mailuser", "mailpass");
		SMTPAuthenticationData d = SMTPAuthenticationDataReader.getSMTPAuthenticationData();
		assertEquals("mailuser", d.getUsername());
		assertEquals("mailpass", d.getPassword());
	}

	@Test
	public void writersReportAFileThatCannotBeWritten() throws Exception
	{
		// The parent directory "missing" does not exist, so every writer must report
		// EncryptionException instead of another exception type.
		String path = new File(tmp.getRoot(), "missing/creds.cfg").getPath();
		List<ThrowingRunnable> writes = Arrays.asList(
				() -> new AMDLoginDataWriter().setAMDLoginCredentials("u", "p", path),
				() -> new DatabaseLoginDataWriter().setDatabaseLoginData("u", "p", path),
				() -> new IndexerLoginDataWriter().setIndexerLoginCredentials("u", "p", path),
				() -> new OtdsLoginDataWriter().setOtdsLoginCredentials("u", "p", path),
				() -> RabbitMQCredentialsWriter.setCredentials("u", "p", path),
				() -> new SMTPAuthenticationDataWriter().setSMTPAuthenticationData("u", "p", path));
		for (ThrowingRunnable write : writes)
			assertThrows(EncryptionException.class, write);
	}

	@Test
	public void otdsFileDecryptsToUserNewlinePassword() throws Exception
	{
		File home = teamsHome();
		new OtdsLoginDataWriter().setOtdsLoginCredentials("otdsuser", "otdspass");
		// Unlike the database file, the OTDS file stores the user name first and the password
		// second.
		assertEquals("otdsuser\notdspass", decryptFile(home, "OTDS_SEC_Srv.cfg"));
	}
}
