package com.eldanex.common.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A set of utility functions for configuration handling.
 */
public final class ConfigurationUtil
{
    /**
     * Default Constructor.
     */
    private ConfigurationUtil()
    {
        super();
    }

    /**
     * Expand all configuration variables in the given string and return a
     * resolved string. For environment variables, use the format: ${env.name}
     * where the 4-character string "env." precedes the environment variable
     * name. For System properties, use the format: ${name}
     * 
     * @param varString the string to expand
     * @return the expanded string, or null if varString is null
     */
    public static String expandConfigVariables(String varString)
    {
        if (varString == null) {
            return null;
        }

        // Matches "${" up to the first "}". "${}" has nothing between the braces, so it is left as
        // plain text.
        final Pattern p = Pattern.compile("(\\$\\{[^\\}]+\\})");
        final Matcher m = p.matcher(varString);
        StringBuilder buf = new StringBuilder(varString.length() + 50);

        int start = 0;
        int end = 0;

        // Expanded values are appended without rescanning, so a value that itself contains
        // "${...}" stays literal.
        while (m.find()) {
            String expander = m.group();
            String varToExpand = expander.substring(2, expander.length() - 1);
            start = m.start();

            // A match at index 0 has no preceding text to copy.
            if (start > 0) {
                // append first
                buf.append(varString.substring(end, start));
            }

            // expand it
            String expansion;
            if (varToExpand.startsWith("env.")) {
                // do environment variable expansion
                if (varToExpand.length() > "env.".length()) {
                    String envName = varToExpand.substring("env.".length());
                    expansion = System.getenv(envName);

                    // if environment variable is not found, ignore it
                    if (expansion == null) {
                        // An unset variable keeps its token, e.g. "a${env.NOPE}b" is returned
                        // unchanged when NOPE is not defined.
                        expansion = expander;
                    }
                }
                else {
                    expansion = expander;
                }
            }
            else {
                // do system property expansion
                // if system property is not found, ignore it
                expansion = System.getProperty(varToExpand, expander);
            }
            buf.append(expansion);
            end = m.end();

        }
        // Copies the text after the last match. For an empty input nothing is appended and "" is
        // returned.
        if (end <= varString.length() - 1) {
            // append any remaining parts of the string, including any trailing
            // part of the string
            buf.append(varString.substring(end));
        }
        return buf.toString();
    }
}
