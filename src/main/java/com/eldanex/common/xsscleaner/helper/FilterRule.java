/*
 * Holds the rules an HTML sanitizer applies: allowed tag and attribute names, regular expressions
 * that blank attribute values, regex replacement pairs and a maximum value size. Tag and attribute
 * names are lower-cased on entry, so any lookup must lower-case its key too. The getters hand out
 * the live collections.
 */
package com.eldanex.common.xsscleaner.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FilterRule {

	private Set<String> allowedTags = new HashSet<String>();
	private Set<String> allowedAttributes = new HashSet<String>();
	private Set<String> dissalowedAttributePattern = new HashSet<String>();
	private Map<String,String> regExpReplacements = new HashMap<String, String>();
	/**
	 * A value of zero or below means no limit, since isMaxValueLimit reports a limit only for
	 * positive sizes.
	 */
	private int maxValueSize = 0;

	public Set<String> getAllowedTags() {
		return allowedTags;
	}

	public Set<String> getAllowedAttributes() {
		return allowedAttributes;
	}
	
	
	public Set<String> getDissalowedAttributeValues() {
		return dissalowedAttributePattern;
	}	
	
	public  Map<String,String> getRegExpReplacements(){
		return regExpReplacements;
	}	
	
	public void appendAllowedTag(String tag){
		allowedTags.add(tag.toLowerCase());
	}
	
	public void appendDissalowedAttributePattern(String pattern){
		dissalowedAttributePattern.add(pattern);
	}
	
	public void appendAllowedAttribute(String attribute){
		allowedAttributes.add(attribute.toLowerCase());
	}
	
	/**
	 * A second put with the same key replaces the earlier value.
	 */
	public void appendRegExpReplacements(String key, String value){
		regExpReplacements.put(key, value);
	}

	public int getMaxValueSize() {
		return maxValueSize;
	}
	
	public void setMaxValueSize(int maxValueSize) {
		this.maxValueSize = maxValueSize;
	}
	
	/**
	 * Configuration text arrives through this overload; text that does not parse as an int, such
	 * as "12a", leaves the previous value in place.
	 */
	public void setMaxValueSize(String maxValueSize) {
		try{
			this.maxValueSize = Integer.parseInt(maxValueSize);
		}catch(Exception e){}
	}

	public boolean isMaxValueLimit() {
		return (maxValueSize > 0);
	}
	
}
