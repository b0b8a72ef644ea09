/*
 * Checks ProcessUtils.execCommand for captured output, exit codes, a refused deletion and
 * timeouts, and checks DuplicateObjectChecker.
 */
package com.eldanex.common.lang;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LangTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void pool()
	{
		// The pool size is set once for the class, before the first command runs.
		ProcessUtils.setProcessThreadPoolSize(4);
	}

	@Test
	public void capturesOutputAndExitValue() throws Exception
	{
		// The fifth argument is the time limit in milliseconds: 10000 here, and 1000 in
		// reportsTimeout, where "sleep 5" overruns it.
		ProcessResult r = ProcessUtils.execCommand(new String[] { "echo", "hello" }, null, true, true, 10000, 1000);
		assertEquals(0, r.getExitValue());
		assertEquals("hello", r.getStandardOutContents().trim());
		assertFalse(r.isTimeoutOccurred());

		// The "|" argument takes effect as a pipe, and tr maps a, b, c to x, y, z, so "abc" comes
		// out as "xyz".
		r = ProcessUtils.execCommand(new String[] { "echo", "abc", "|", "tr", "a-c", "x-z" }, null, true, true, 10000, 1000);
		assertEquals("xyz", r.getStandardOutContents().trim());

		// A failing command gives a nonzero exit value, and its error text arrives in the standard
		// error contents.
		r = ProcessUtils.execCommand(new String[] { "ls", "/no/such/path" }, null, true, true, 10000, 1000);
		assertNotEquals(0, r.getExitValue());
		assertTrue(r.getStandardErrContents().contains("/no/such/path"));
	}

	@Test
	public void refusesDeletingExecutables() throws Exception
	{
		File f = tmp.newFile();
		// The rm is not carried out: the file still exists and no standard output is recorded.
		ProcessResult r = ProcessUtils.execCommand(new String[] { "rm", f.getPath() }, null, true, true, 10000, 1000);
		assertTrue(f.exists());
		assertNull(r.getStandardOutContents());
	}

	@Test
	public void reportsTimeout() throws Exception
	{
		long start = System.currentTimeMillis();
		// A command that overruns the limit returns within 4 seconds, with exit value -1 and the
		// timeout flag set.
		ProcessResult r = ProcessUtils.execCommand(new String[] { "sleep", "5" }, null, true, true, 1000, 1000);
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertEquals(-1, r.getExitValue());
		assertTrue(r.isTimeoutOccurred());

		// Output, then a silent child of the shell; output, then closed streams while still running.
		for (String script : new String[] { "echo hi; sleep 6", "echo hi; exec >&- 2>&-; sleep 6" })
		{
			start = System.currentTimeMillis();
			// In both scripts the call must return soon after the limit, with "hi" captured: once
			// while a child of the shell still holds the output open, and once after the output is
			// closed while the shell keeps running.
			r = ProcessUtils.execCommand(new String[] { "sh", "-c", script }, null, true, true, 1000, 1000);
			assertTrue(script, System.currentTimeMillis() - start < 4000);
			assertEquals("hi", r.getStandardOutContents().trim());
			assertTrue(r.isTimeoutOccurred());
		}
	}

	@Test
	public void findsFirstDuplicate()
	{
		// "b" is returned because it is the first element seen a second time, even though "a" also
		// repeats.
		assertEquals("b", DuplicateObjectChecker.findFirstDuplicate(new Object[] { "a", "b", "c", "b", "a" }));
		assertNull(DuplicateObjectChecker.findFirstDuplicate(new Object[] { "a", "b" }));
		// No duplicates and a null array both give null.
		assertNull(DuplicateObjectChecker.findFirstDuplicate(null));
	}
}
