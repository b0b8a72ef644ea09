/*
 * Builds a FilterRule from an XML file with Commons Digester. The no-argument digest returns an
 * empty rule when the path does not name an existing regular file. Otherwise it reads the file
 * with FileReader, which uses the platform default charset, and fills the rule through the
 * two-argument overload, which maps element paths under xss to the rule's append and set methods.
 */
package com.eldanex.common.xsscleaner.helper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

public class XssConfigDigester {
	private String path;
	
	public XssConfigDigester(String path) {
		this.path = path;
	}
	
	public FilterRule digest() throws Exception{
		FilterRule rule = new FilterRule();
		
		File file = new File(path);
		if(file.exists() && file.isFile()) {
			// try-with-resources closes the reader even when parsing throws.
			try (FileReader fileReader = new FileReader(file)) {
				digest(rule, fileReader);
			}
		}

		return rule;
	}
	
	public void digest(FilterRule rule, Reader reader) throws IOException, SAXException {
		Digester digester = new Digester();
		digester.setValidating(false);
		// do not resolve external entities from the configuration file
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		// The rule must be on the stack before parsing so that every call-method rule targets it
		// as the top object.
		digester.push(rule);

		digester.addCallMethod("xss/allowedtags/tag", "appendAllowedTag", 1);
		digester.addCallParam("xss/allowedtags/tag", 0);
		
		digester.addCallMethod("xss/allowedattrs/attr", "appendAllowedAttribute", 1);
		digester.addCallParam("xss/allowedattrs/attr", 0);
		
		digester.addCallMethod("xss/removeattrsvalues/regexp", "appendDissalowedAttributePattern", 1);
		digester.addCallParam("xss/removeattrsvalues/regexp", 0);

		// Calls the String overload of setMaxValueSize, so non-numeric text leaves the size
		// unchanged.
		digester.addCallMethod("xss/maxparamsize", "setMaxValueSize", 1);
		digester.addCallParam("xss/maxparamsize", 0);
		
		// Each pattern element leads to one call, taking the text of its regexp child as key and
		// its value child as value.
		digester.addCallMethod("xss/replacepatterns/pattern", "appendRegExpReplacements", 2);
		digester.addCallParam("xss/replacepatterns/pattern/regexp", 0);
		digester.addCallParam("xss/replacepatterns/pattern/value", 1);
		
		digester.parse(reader);
	}
}
