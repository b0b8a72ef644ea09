/*
 * Checks URL encoding and decoding of the last path segment.
 */
package com.eldanex.common.encode;

import static org.junit.Assert.*;

import org.junit.Test;

public class URLEncodedUtilsTest
{
	@Test
	public void encodesAndDecodesTheLastSegment() throws Exception
	{
		String encoded = URLEncodedUtils.encodeURL("http://host/my dir/my clip+1.mp4");
		// Only the segment after the final slash is encoded: a space becomes %20 and + becomes
		// %2B, while "my dir" is left as it is.
		assertEquals("http://host/my dir/my%20clip%2B1.mp4", encoded);
		assertEquals("http://host/my dir/my clip+1.mp4", URLEncodedUtils.decodeURL(encoded));
		// A string without a slash comes back unchanged.
		assertEquals("no slash", URLEncodedUtils.encodeURL("no slash"));

		assertTrue(URLEncodedUtils.isURLEncoded("http://host/my%20clip.mp4", "my clip"));
		// A name that contains nothing to encode reports false, even though it appears in the URL.
		assertFalse(URLEncodedUtils.isURLEncoded("http://host/clip.mp4", "clip"));
	}
}
