/*
 * Collects sanitized output in a buffer next to the original text, together with three flags the
 * parser raises: HTML found, modified and stripped. In the shown parser, the flags start false and
 * are only set to true, and the output is read through getResult after parsing.
 */
package com.eldanex.common.xsscleaner.helper;

public class ParsingResults {
	private boolean htmlFound, modified, stripOccured;
	private StringBuffer result = new StringBuffer();
	private String original;
	
	public ParsingResults(String original) {
		this.original = original;
	}
	
	public boolean isHtmlFound() {
		return htmlFound;
	}
	
	public void setHtmlFound(boolean htmlFound) {
		this.htmlFound = htmlFound;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	public boolean isStripOccured() {
		return stripOccured;
	}
	
	public void setStripOccured(boolean stripOccured) {
		this.stripOccured = stripOccured;
	}

	public String getResult() {
		return result.toString();
	}

	public void appendText(String text) {
		result.append(text);
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}
