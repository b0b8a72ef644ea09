/*
 * Checks FilePathBuilder joining, the duplicate handling of UniqueArrayList, and DebugUtils map
 * formatting.
 */
package com.eldanex.common.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UtilTest
{
	@Test
	public void filePathHasOneSeparatorBetweenParts()
	{
		// Slashes at the edges of parts collapse, so exactly one separator sits between parts, and
		// empty and null parts are skipped.
		assertEquals("a/b/c/d", new FilePathBuilder("a/").append("/b").append("c").append("").append(null).append("/d").toString());
		// A builder with no starting path adds no leading separator.
		assertEquals("rel", new FilePathBuilder().append("rel").toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void uniqueListIgnoresDuplicates()
	{
		UniqueArrayList list = new UniqueArrayList();
		assertTrue(list.add("a"));
		list.add("b");
		// add returns true even for a duplicate, which is not inserted, so the list stays [a, b].
		assertTrue(list.add("a"));
		// The indexed add ignores "b" because it is already present, and then "c" goes to the
		// front, giving [c, a, b].
		list.add(0, "b");
		list.add(0, "c");
		assertEquals(Arrays.asList("c", "a", "b"), list);
		list.remove("a");
		list.remove(0);
		// After the removals the list is [b], and "a" and "c" can be added again because they are
		// no longer present.
		list.add("a");
		list.add("c");
		assertEquals(Arrays.asList("b", "a", "c"), list);
		list.clear();
		list.add("a");
		assertEquals(Arrays.asList("a"), list);
	}

	@Test
	public void mapAsString()
	{
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		// Entries appear in the map's iteration order, joined by commas, and an empty map prints
		// as "Map []".
		assertEquals("Map [a=1,b=2]", DebugUtils.makeString(map));
		assertEquals("Map []", DebugUtils.makeString(new LinkedHashMap<String, String>()));
	}
}
