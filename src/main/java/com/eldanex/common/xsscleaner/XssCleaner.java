package com.eldanex.common.xsscleaner;

import com.eldanex.common.xsscleaner.helper.FilterRule;
import com.eldanex.common.xsscleaner.helper.HtmlParser;
import com.eldanex.common.xsscleaner.helper.ParsingResults;
import com.eldanex.common.xsscleaner.helper.XssConfigDigester;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.CleanResults;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;
import org.owasp.validator.html.ScanException;

/**
 * This class provides an interface for cleaning text as well as static
 * regex and AntiSamy based cleaning helpers for general use.
 */
public class XssCleaner {
	private static final Log log = LogFactory
			.getLog(XssCleaner.class);
	/**
	 * Shared by all instances and built lazily by getAntiSamy.
	 */
	static AntiSamy as = null;
	/** The filter rule that has been configured. */
	private FilterRule rule = null;

	/**
	 * This constructor instantiates the cleaner with the given filter rule.
	 * <p>
	 * 
	 * @param rule
	 *            The rule used to configure the filter.
	 */
	public XssCleaner(FilterRule rule) {
		this.rule=rule;
	}

	public XssCleaner(String xssConfigFile) {
		createFilterRule(xssConfigFile);
	}

	/**
	 * Cleanses a string of XSS threats.
	 * <p>
	 * 
	 * @param text
	 *            The string to cleanse.
	 * @return The cleansed string.
	 */
	public String clean(String text) {

		// The pipeline runs in this order: HTML unescape, URL decode, regex replacement, AntiSamy,
		// then the HtmlParser rule check.
		if (text == null) {
			return null;
		} 
		// Whitespace-only input comes back empty, e.g. "   " becomes "".
		if (text.trim().length() == 0) {
			return text.trim();
		}

		Set<String> prevVals = new HashSet<String>();

		String lastValue = text;
		String s = text;

		// add the original as the head of the set
		prevVals.add(lastValue);

		try {
			//Remove html escape
			s = StringEscapeUtils.unescapeHtml(text);
		} catch (Exception e) {
			log.debug("Exception unescaping html:" + text);
		}
		
		//Decode URL encoding, if applied 
		try {
			// Decoding runs only when unescaping changed the text, so plain input such as "50%" is
			// never URL-decoded. If decoding fails, the unescaped value is kept.
			if (StringUtils.isNotBlank(s)
					&& !s.equals(text)) 
				s = URLDecoder.decode(s, "UTF-8");
		} catch (Exception ex) {
			log.debug("Exception decoding html:" + text);
		}
		
		// now apply patterns
		s = applyRegExps(s, rule.getRegExpReplacements());
		//if fully striped by regex return result
		if (StringUtils.isEmpty(s)) 
			return s;

		// Now apply html handling rules
		s = cleanHtmlUsingAntiSamy(s);
	
		//if fully striped by html handler return result
		if (StringUtils.isEmpty(s))
			return s;

		 HtmlParser htmlParser = new HtmlParser(rule);
		 try {
			htmlParser.parse(s);
			ParsingResults res = htmlParser.getResult();
			String parseResult=res.getResult();
			// The parser's output replaces s only when the parser reports a change and that output
			// differs from s both as-is and after unescaping and whitespace collapsing, compared
			// ignoring case. Otherwise s is returned as AntiSamy left it, still escaped.
			if (res.isModified()){
				if(!s.trim().equals(parseResult)){
					String unescaped = StringEscapeUtils.unescapeHtml(s);
					// collapse whitespace runs to single spaces and trim
					String trimString=unescaped.replaceAll("\\s+"," ").trim();
					if(trimString!=null && !trimString.equalsIgnoreCase(parseResult)){
						s=parseResult;
					}
				}
			}
		} catch (IOException e) {
			// On a parse failure the AntiSamy output is returned.
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Applies the regex replacements repeatedly until the text no longer
	 * changes; clears the text if the replacements cycle.
	 */
	public static String applyRegExps(String s, Map<String, String> regExp) {
		Set<String> prevVals = new HashSet<String>();
		String prev;
		do {
			if (prevVals.contains(s)) {
				log.warn("Handling goes into infinite loop. Clearing the parameter. Please verify your handling patterns: text");
				s="";
				break;
			}
			prev = s;
			prevVals.add(prev);
			for (Map.Entry<String, String> entry : regExp.entrySet()) {
				s = s.replaceAll(entry.getKey(), entry.getValue());
			}
		} while (!s.equals(prev));
		return s;
	}

	
	/**
	 * Cleanses an array of strings of XSS threats.
	 * 
	 * @param textArray
	 *            The strings to cleanse.
	 * @return The cleansed strings.
	 */
	public String[] clean(String[] textArray) {
		String[] s = null;
		// Returns null for null or zero-length input.
		if ((textArray == null) || (textArray.length == 0)) {
			return s;
		}
		s = new String[textArray.length];
		for (int i = 0; i < textArray.length; i++) {
			s[i] = clean(textArray[i]);
		}
		return s;
	}

	/**
	 * This method will digest the given configuration file.
	 */
	private void createFilterRule(String xssConfigFile) {
		log.debug("Reading XSS config " + xssConfigFile);
		// A null or blank path leaves rule null, and the default below is used.
		if (xssConfigFile != null && xssConfigFile.trim().length()>0) {
			log.trace("XSS config file found.");
			// Instantiate the digester with the config
			XssConfigDigester digester = new XssConfigDigester(xssConfigFile);
			try {
				// Digest the config
				this.rule = digester.digest();
			} catch (Exception e) {
				log.error("Error parsing configuration file", e);
				// If there was an error parsing the XML configuration, use the
				// default configuration
				rule = new FilterRule();
			}

		}
		if (rule == null) {
			rule = new FilterRule();
			log.info("XSS config file WEB-INF/xss-config.xml not found. Using default filtering");
		}
	}

	/**
	 * This method cleans an html string using the AntiSamy framework.
	 */
	public static String cleanHtmlUsingAntiSamy(String s) {
		// Blank text is returned unchanged. On a policy or scan error the text is replaced by ""
		// rather than passed on uncleaned.
		if (StringUtils.isBlank(s)) 
			return s;

		try {
			CleanResults cr = getAntiSamy().scan(s);
			return cr.getCleanHTML();
		} catch (PolicyException e) {
			e.printStackTrace();
		} catch (ScanException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static synchronized AntiSamy getAntiSamy(){
		// Synchronized, so only one thread builds the shared instance. If construction fails, as
		// stays null and the next call tries again.
		if(as== null){
			try {
				String transformerFactoryConfig = System
						.getProperty("javax.xml.transform.TransformerFactory");
				// The XSLTC TransformerFactory is forced while the policy loads and the first scan
				// runs. The caller's previous setting is then restored, or cleared if there was
				// none.
				System.setProperty(
						"javax.xml.transform.TransformerFactory",
						"com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
				URL url = Thread.currentThread().getContextClassLoader().getResource(
						"antisamy-otmm.xml");
				// instantiate the Policy object with the custom policy xml file		
				Policy policy = Policy.getInstance(url);
				// instantiate the AntiSamy object with that policy
				as = new AntiSamy(policy);
				// Do first scan
				as.scan("dummy");
				if (transformerFactoryConfig == null) {
					System.clearProperty("javax.xml.transform.TransformerFactory");
				} else {
					System.setProperty("javax.xml.transform.TransformerFactory",transformerFactoryConfig);
				}
			} catch (PolicyException | ScanException e) {
				e.printStackTrace();
			}
		}
		return as;
	}

}
