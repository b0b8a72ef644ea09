/*
 * Checks XssCleaner with a small config, its static helpers, and ObjectXSSCleaner walking beans,
 * arrays, maps, lists and cyclic references. Every test builds its cleaners from the same config
 * file, which config() rewrites in a folder shared by the class.
 */
package com.eldanex.common.xsscleaner;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XssCleanerTest
{
	/**
	 * A class rule gives one folder to all tests, and config() rewrites the same file on each
	 * call.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String config() throws Exception
	{
		File f = new File(tmp.getRoot(), "xss-config.xml");
		// The config allows only the tags b and a and the attribute href, empties attribute values
		// that match .*evil.*, and replaces foo with bar.
		Files.write(f.toPath(), ("<xss><allowedtags><tag>b</tag><tag>a</tag></allowedtags>"
				+ "<allowedattrs><attr>href</attr></allowedattrs>"
				+ "<removeattrsvalues><regexp>.*evil.*</regexp></removeattrsvalues>"
				+ "<replacepatterns><pattern><regexp>foo</regexp><value>bar</value></pattern></replacepatterns>"
				+ "</xss>").getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void cleanAppliesConfigAndPolicy() throws Exception
	{
		XssCleaner cleaner = new XssCleaner(config());
		assertEquals("<b>bold</b> text", cleaner.clean("<b>bold</b> text"));
		// The disallowed u tag is removed together with its text "dropped".
		assertEquals("kept", cleaner.clean("kept<u>dropped</u>"));
		assertEquals("ab", cleaner.clean("a<script>alert(1)</script>b"));
		// onclick is not an allowed attribute, so it is removed while the b tag stays.
		assertEquals("<b>x</b>", cleaner.clean("<b onclick=\"steal()\">x</b>"));
		assertEquals("bar", cleaner.clean("foo"));
		// The href value matches .*evil.*, so it becomes empty while the a tag remains.
		assertEquals("<a href=\"\">x</a>", cleaner.clean("<a href=\"http://evil.example/\">x</a><u>y</u>"));
		// The escaped script is removed too, so entities are turned into tags before cleaning.
		assertEquals("ok", cleaner.clean("&lt;script&gt;alert(1)&lt;/script&gt;ok"));
		// Input of only blanks gives an empty string, and null gives null.
		assertEquals("", cleaner.clean("   "));
		assertNull(cleaner.clean((String) null));
		// Each array element is cleaned on its own, and an empty array gives null.
		assertArrayEquals(new String[] { "<b>1</b>", "2" }, cleaner.clean(new String[] { "<b>1</b>", "<u>x</u>2" }));
		assertNull(cleaner.clean(new String[0]));
	}

	@Test
	public void cleanKeepsTextEscapedAndTagsClosed() throws Exception
	{
		XssCleaner cleaner = new XssCleaner(config());
		// Escaped text stays escaped, and a plain double quote comes out as &quot;.
		assertEquals("1 &lt; 2", cleaner.clean("1 &lt; 2"));
		assertEquals("<b>1 &lt; 2</b>", cleaner.clean("<b>1 &lt; 2</b><u>x</u>"));
		assertEquals("say &quot;hi&quot;", cleaner.clean("say \"hi\""));
		// The allowed b inside a removed u is kept, together with its text.
		assertEquals("<b>x</b>y", cleaner.clean("<u><b>x</b></u>y"));
	}

	@Test
	public void withoutConfigNoTagSurvives() throws Exception
	{
		// With a null config path or a missing file, no tag is allowed, so b goes along with its
		// text "x".
		assertEquals("plain", new XssCleaner((String) null).clean("plain<b>x</b>"));
		assertEquals("plain", new XssCleaner(new File(tmp.getRoot(), "missing.xml").getPath()).clean("plain<b>x</b>"));
	}

	@Test
	public void staticHelpers()
	{
		Map<String, String> cycle = new HashMap<String, String>();
		cycle.put("(.)(.)", "$2$1");
		// This pattern swaps "ab" to "ba" and back without ever settling, and the result is an
		// empty string.
		assertEquals("", XssCleaner.applyRegExps("ab", cycle));

		Map<String, String> repeat = new HashMap<String, String>();
		repeat.put("xx", "x");
		// The replacement is applied again until nothing changes: "xxxx" becomes "xx" and then
		// "x".
		assertEquals("x", XssCleaner.applyRegExps("xxxx", repeat));

		// The event attribute and the style element are dropped, an https link survives, and a
		// javascript: link loses its a tag but keeps its text.
		assertEquals("<b>y</b>", XssCleaner.cleanHtmlUsingAntiSamy("<b onmouseover=\"x()\">y</b><style>b{}</style>"));
		assertEquals("<a href=\"https://example.org\">l</a>", XssCleaner.cleanHtmlUsingAntiSamy("<a href=\"https://example.org\">l</a>"));
		assertEquals("l", XssCleaner.cleanHtmlUsingAntiSamy("<a href=\"javascript:alert(1)\">l</a>"));
	}

	public static class Child
	{
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * Bean inherits name from Child, nests a Child, an array of Child and a map, and exposes count
	 * only through a getter that returns Integer.
	 */
	public static class Bean extends Child
	{
		private Child child;
		private Child[] children;
		private Map<String, Object> map;
		private int count = 3;
		public Child getChild() { return child; }
		public void setChild(Child child) { this.child = child; }
		public Child[] getChildren() { return children; }
		public void setChildren(Child[] children) { this.children = children; }
		public Map<String, Object> getMap() { return map; }
		public void setMap(Map<String, Object> map) { this.map = map; }
		public Integer getCount() { return count; }
	}

	public static class Holder
	{
		/**
		 * Holder has getters only; tags is a String array, counts an int array, and other a link
		 * that lets two holders point at each other.
		 */
		private String[] tags = { "tag<script>x()</script>" };
		private int[] counts = { 1 };
		private Map<String, Object> map = new HashMap<String, Object>();
		private Holder other;
		public String getSummary() { return "<u>read only</u>"; }
		public String[] getTags() { return tags; }
		public int[] getCounts() { return counts; }
		public Map<String, Object> getMap() { return map; }
		public Holder getOther() { return other; }
	}

	@Test
	public void cleanObjectHandlesArraysKeysReadOnlyPropertiesAndCycles() throws Exception
	{
		Holder first = new Holder();
		Holder second = new Holder();
		// The two holders reference each other, so the walk has to stop at an object it has
		// already seen; second.tags is cleaned only when it is reached through other.
		first.other = second;
		second.other = first;
		// Map keys are cleaned as well as values: the script key becomes "key", and the empty key
		// stays.
		first.map.put("key<script>x()</script>", "v");
		first.map.put("", "empty");
		first.map.put("plain", "p<u>u</u>");

		new ObjectXSSCleaner(config()).cleanObject(first);

		// Holder has no setters, yet tags is cleaned, so the array elements are changed in place.
		assertArrayEquals(new String[] { "tag" }, first.tags);
		assertArrayEquals(new String[] { "tag" }, second.tags);
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("key", "v");
		expected.put("", "empty");
		expected.put("plain", "p");
		assertEquals(expected, first.map);
	}

	private static Child child(String name)
	{
		Child c = new Child();
		c.setName(name);
		return c;
	}

	@Test
	public void cleanObjectWalksTheBean() throws Exception
	{
		Bean bean = new Bean();
		bean.setName("<b>top</b><script>x()</script>");
		bean.setChild(child("nested<script>x()</script>"));
		// A null element in the array is passed over without failing.
		bean.setChildren(new Child[] { child("first<u>u</u>"), null });
		Map<String, Object> map = new HashMap<String, Object>();
		List<Object> list = new ArrayList<Object>();
		list.add("listed<u>u</u>");
		map.put("text", "mapped<script>x()</script>");
		// The list sits inside the map, so its elements are cleaned too.
		map.put("list", list);
		bean.setMap(map);

		ObjectXSSCleaner cleaner = new ObjectXSSCleaner(config());
		cleaner.cleanObject(bean);

		assertEquals("<b>top</b>", bean.getName());
		assertEquals("nested", bean.getChild().getName());
		assertEquals("first", bean.getChildren()[0].getName());
		assertEquals("mapped", map.get("text"));
		assertEquals("listed", list.get(0));
		// The read-only Integer property keeps its value.
		assertEquals(Integer.valueOf(3), bean.getCount());

		assertEquals("<b>s</b>", cleaner.cleanString("<b>s</b><u>t</u>"));
		// An empty string stays empty, while an empty array gives null, as with XssCleaner.
		assertEquals("", cleaner.cleanString(""));
		assertArrayEquals(new String[] { "c" }, cleaner.cleanStringArray(new String[] { "<u>x</u>c" }));
		assertNull(cleaner.cleanStringArray(new String[0]));
	}
}
