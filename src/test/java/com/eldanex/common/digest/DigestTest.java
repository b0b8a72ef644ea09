/*
 * Checks Digest against known hashes, checks that unique digests differ, and checks the error
 * raised for an unknown algorithm.
 */
package com.eldanex.common.digest;

import static org.junit.Assert.*;

import org.junit.Test;

public class DigestTest
{
	/**
	 * The SHA-1 of "abc" in lowercase hex, which is the standard test vector.
	 */
	private static final String SHA1_ABC = "a9993e364706816aba3e25717850c26c9cd0d89d";

	@Test
	public void knownDigests() throws Exception
	{
		// The one-argument forms produce the SHA-1 value, so they default to SHA-1.
		assertEquals(SHA1_ABC, Digest.makeStringDigest("abc"));
		assertEquals(SHA1_ABC, Digest.stringifyDigest(Digest.makeDigest("abc")));
		assertEquals(SHA1_ABC, Digest.makeStringDigest("abc", "SHA-1"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				Digest.stringifyDigest(Digest.makeDigest("abc", "SHA-256")));
	}

	@Test
	public void uniqueDigestsDiffer() throws Exception
	{
		// Two calls in a row must give different digests.
		assertNotEquals(Digest.stringifyDigest(Digest.generateUniqueDigest("SHA")),
				Digest.stringifyDigest(Digest.generateUniqueDigest("SHA")));
	}

	@Test
	public void unknownAlgorithmRaises()
	{
		try
		{
			// An unknown algorithm name raises TeamsDigestException from both makeDigest and
			// makeStringDigest.
			Digest.makeDigest("abc", "NO-SUCH");
			fail("makeDigest");
		}
		catch (TeamsDigestException expected)
		{
		}
		try
		{
			Digest.makeStringDigest("abc", "NO-SUCH");
			fail("makeStringDigest");
		}
		catch (TeamsDigestException expected)
		{
		}
	}
}
