/*
 * Rebuilds sanitized HTML from input text through the Swing HTML parser. parse() resets the
 * result, the tag stack and the block flag, then the delegator calls the handle methods in
 * document order. Start tags push an entry holding the block flag in effect; end tags pop a
 * matching entry and restore the flag from the new top. Disallowed tags are dropped and mark the
 * result as stripped and modified, and while the flag is set, appendText discards output. Allowed
 * attributes are written in name order, with blanked or quote-escaped values.
 */
package com.eldanex.common.xsscleaner.helper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class HtmlParser extends HTMLEditorKit.ParserCallback {

	private ParsingResults result;
	private FilterRule rule;
	private LinkedList<TagEntry> stack;
	/**
	 * Set by a disallowed start tag and cleared by the next allowed one, so an allowed tag nested
	 * inside a disallowed element writes output again.
	 */
	private boolean blockContent;

	/**
	 * Records the block flag left after its start tag, so the end tag can restore it and decide
	 * whether to write its closing markup.
	 */
	private class TagEntry {
		HTML.Tag tag; boolean implied; boolean blockContent;

		public TagEntry(HTML.Tag tag, boolean implied, boolean blockContent) {
			this.tag = tag;
			this.implied = implied;
			this.blockContent = blockContent;
		}
	}

	public ParsingResults getResult() {
		return result;
	}

	public HtmlParser(FilterRule rule) {
		this.rule = rule;
	}

	/**
	 * Must run before getResult; each call replaces the previous result and parser state.
	 */
	public void parse(String text) throws IOException {
		this.result = new ParsingResults(text);
		this.stack = new LinkedList<TagEntry>();
		this.blockContent = false;

		ParserDelegator delegator = new ParserDelegator();
		// the third parameter is TRUE to ignore charset directive
		delegator.parse(new StringReader(text), this, Boolean.TRUE);
	}
	
	@Override
	public void handleComment(char[] data, int pos) {
		String text = new String(data);
		String commentText = toCommentText(text);
		if (!commentText.equals(text)) {
			result.setModified(true);
		}
		appendText("<!-- " + commentText + " -->");
		result.setHtmlFound(true);
	}

	/**
	 * A single replace is not enough: "---" becomes "- --" on the first pass and "- - -" on the
	 * second, so the loop runs until no "--" remains.
	 */
	private static String toCommentText(String text) {
		String value = text;
		while (value.contains("--")) {
			value = value.replace("--", "- -");
		}
		return value;
	}

	@Override
	public void handleEndTag(HTML.Tag tag, int pos) {
		// An end tag that does not match the top entry leaves the stack unchanged, but last still
		// points at that top entry for the checks below.
		TagEntry last = null;
		if(!stack.isEmpty()) {
			last = stack.getLast();
			if(last.tag.equals(tag)) {
				stack.removeLast();
				blockContent = stack.isEmpty() ? false : stack.getLast().blockContent;
			}
		}

		// The end tag is dropped when its tag is disallowed, when no start tag is open, or when
		// the top entry was inserted by the parser.
		if(!isTagAllowed(tag) || last == null || last.implied){
			result.setStripOccured(true);
			result.setModified(true);
			result.setHtmlFound(true);
			return;
		}

		// The end tag follows its start tag, which an allowed tag always writes, even when the
		// enclosing element blocks its content.
		if(!last.blockContent) {
			result.appendText("</");
			result.appendText(tag.toString());
			result.appendText(">");
		}
		result.setHtmlFound(true);
	}

	@Override
	public void handleError(String errorMsg, int pos) {
		super.handleError(errorMsg, pos);
	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
		// IMPLIED marks tags the parser inserted itself; such simple tags write nothing and set no
		// flags.
		boolean implied = attributes.containsAttribute(IMPLIED, Boolean.TRUE);
		if(implied) return;

		result.setHtmlFound(true);

		if(!isTagAllowed(tag)){
			result.setModified(true);
			result.setStripOccured(true);
			return;
		}

		appendText("<");
		appendText(tag.toString());
		handleAttributes(tag, attributes);
		appendText(">");
	}

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
		boolean implied = attributes.containsAttribute(IMPLIED, Boolean.TRUE);

		// Implied start tags write nothing and keep the current block flag, but they are still
		// pushed so that their end tags pair off.
		if(!implied) result.setHtmlFound(true);

		if(!implied && !isTagAllowed(tag)) {
			blockContent = true;
			result.setModified(true);
			result.setStripOccured(true);
		} else if (!implied){
			blockContent = false;
			appendText("<");
			appendText(tag.toString());
			handleAttributes(tag, attributes);
			appendText(">");
		}

		stack.add(new TagEntry(tag, implied, blockContent));
	}

	private void handleAttributes(HTML.Tag tag, MutableAttributeSet attributes) {
		// Only keys of type HTML.Attribute are kept; sorting by name fixes the output order
		// whatever order the attribute set enumerates.
		Enumeration<?> attributeNames = attributes.getAttributeNames();
		List<HTML.Attribute> attrs = new ArrayList<HTML.Attribute>();
		while (attributeNames.hasMoreElements()) {
			Object name = attributeNames.nextElement();
			if(name instanceof HTML.Attribute) {
			    attrs.add((HTML.Attribute)name);
			}
		}
		Collections.sort(attrs, new Comparator<HTML.Attribute>() {
			public int compare(HTML.Attribute o1, HTML.Attribute o2) {
				return o1.toString().compareTo(o2.toString());
			}

		});
		for (HTML.Attribute attr : attrs) {
			String name = attr.toString();
			if(rule.getAllowedAttributes().contains(name.toLowerCase())){
				appendText(" ");
				appendText(name);
				appendText("=\"");
				// unfortunately attributes.getAttribute(name) does not return property in lower case
				// while parsing is case sensitive - and keys in allowed attributes are all lower case
				// we have to use HTML.Attribute given from enumeration and do lower because hash
				Object valObj = attributes.getAttribute(attr);
				// A non-String value leaves an empty value, name="". matches needs the whole value
				// to fit, so a pattern "javascript:.*" blanks "javascript:alert(1)" but not "x
				// javascript:".
				if(valObj instanceof String) {
					String temp = (String)valObj;
					for(String pattern : rule.getDissalowedAttributeValues()){
						if (temp.matches(pattern)){
							temp = "";
							break;
						}
					}
					// Escaping double quotes keeps the value inside the quotes written around it.
					temp = temp.replaceAll("\"", "&quot;");
					appendText(temp);
				}	
				appendText("\"");
			}
		}
	}	

	@Override
	public void handleText(char[] data, int pos) {
		// The parser has decoded entities in the text, so the markup characters are escaped again.
		appendText(new String(data).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
	}

	@Override
	public void handleEndOfLineString(String eol) {
	}

	/**
	 * All output goes through here except end tags, which write directly and use their entry's
	 * saved flag instead.
	 */
	private void appendText(String text){
		if(!blockContent){
			result.appendText(text);			
		}
	}

	private boolean isTagAllowed(HTML.Tag tag){
		// Lower-cased because FilterRule stores allowed tags in lower case.
		return rule.getAllowedTags().contains(tag.toString().toLowerCase());
	}
}
