package com.weldero.locale.i18n;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A class dedicated to parsing a PO file into the MessageTranslations hash, and
 * also handling the header of the PO file.
 *
 */
public class PoFileParser {
    // Read-ahead limit for continuation lines; lines from .po files can
    // exceed 80 characters.  A higher value would consume more memory
    // during parsing.
    private static final int READ_AHEAD_LIMIT = 300;
	private static final String CONTEXT_COMBINER = "\u0004";

	public HashMap<String, MessageTranslations> itsMap;
    public String itsCurrentContext = null;
    public String itsCurrentID = null;
    public String itsCurrentUntranslatedPlural = null;
    public List<String>itsCurrentMessages = null;
    protected String itsHeader = null;

    public PoFileParser(HashMap<String, MessageTranslations> translations) {
        itsMap = translations;
    }

    public void parseStream(final ContextAnnotatedInputStream stream) throws PoFileParserException {
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;

        try {
            inputStreamReader = new InputStreamReader(stream.getStream(), "UTF-8");
            lineNumberReader = new LineNumberReader(inputStreamReader);

            parseLines(lineNumberReader, stream.getFileContext());

			this.postParseValidation();
        }
        catch(UnsupportedEncodingException uee) {
            throw new PoFileParserException("An unsupported encoding exception occurred", uee);
        }
        finally {
            if(lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Throwable ex) {
                }
            }
            if(inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable ex) {
                }
            }
        }
    }

    private void postParseValidation() throws PoFileParserException {
        String header = this.itsHeader;

        if (header == null) {
            throw new PoFileParserException("The PO file did not contain the required header block");
        }
        if (!header.contains("charset=UTF-8") && !header.contains("charset=utf-8")) {
            throw new PoFileParserException("The PO file did not declare itself to be in UTF-8");
        }
    }

    public String getHeader() {
        return itsHeader;
    }

    private void parseLines(final LineNumberReader lineNumberReader, String lang) throws PoFileParserException {
        try {
            String oneLine = lineNumberReader.readLine();
            while(oneLine != null) {
                parseOneLine(oneLine, lineNumberReader, lang);
                oneLine = lineNumberReader.readLine();
            }
            saveAndClearState(lang); //last batch of sentences -- now save
        }
        catch(IOException ioe) {
            throw new PoFileParserException("An IOException occurred at line " + lineNumberReader.getLineNumber(), ioe);
        }
    }

	private void saveAndClearState(String lang) {
        if (	(itsCurrentID != null)
			&&  (itsCurrentMessages != null) //no messages means there is nothing to save for this block
			) {
            MessageTranslations mt = new MessageTranslations(itsCurrentMessages);
            if (itsCurrentUntranslatedPlural != null) {
                mt.setUntranslatedPluralMessage(itsCurrentUntranslatedPlural);
            }
            if(lang != null && !lang.isEmpty()) {
				if (itsCurrentContext != null) {
					itsMap.put(createKeyWithContext(lang + ":" + itsCurrentContext, itsCurrentID), mt);
				} else {
					if (itsCurrentID.isEmpty()) { //an empty ID holds the header info
						itsHeader = mt.getMessage(0);
					} else {
						// no context: prefix the key with the file context
						itsMap.put(createKeyWithContext(lang, itsCurrentID), mt);
					}
				}
			} else {
				if (itsCurrentContext != null) {
					itsMap.put(createKeyWithContext(itsCurrentContext, itsCurrentID), mt);
				} else {
					if (itsCurrentID.isEmpty()) { //an empty ID holds the header info
						itsHeader = mt.getMessage(0);
					} else {
						itsMap.put(itsCurrentID, mt);
					}
				}
			}
        }
        itsCurrentContext = null;
        itsCurrentID = null;
        itsCurrentUntranslatedPlural = null;
		itsCurrentMessages = null;
    }

    private void parseOneLine(String oneLine, final LineNumberReader lineNumberReader, String context) throws PoFileParserException {
        if (oneLine.isEmpty()) { //this marks the end of one block of string definitions
        	saveAndClearState(context);
        } else if (oneLine.startsWith("#")) {
            //comment lines are skipped
        } else if (oneLine.startsWith("msgctxt")) {
            itsCurrentContext = getTextualPartOfLine(oneLine, lineNumberReader);
        } else if (oneLine.startsWith("msgid ")) {
            itsCurrentID = getTextualPartOfLine(oneLine, lineNumberReader);
        } else if (oneLine.startsWith("msgid_plural ")) {
            itsCurrentUntranslatedPlural = getTextualPartOfLine(oneLine, lineNumberReader);
        } else if (oneLine.startsWith("msgstr ") || oneLine.startsWith("msgstr[0] ")) {
            itsCurrentMessages = new ArrayList<String>();
            itsCurrentMessages.add(getTextualPartOfLine(oneLine, lineNumberReader));
        } else if (oneLine.startsWith("msgstr[")) { //further plural forms
            if (itsCurrentMessages != null) {
                itsCurrentMessages.add(getTextualPartOfLine(oneLine, lineNumberReader));
            }
        } else {
            throw new PoFileParserException("Syntax error on line " + lineNumberReader.getLineNumber() + " of the message file.");
        }
    }

    private String getTextualPartOfLine(String oneLine, final LineNumberReader lineNumberReader) throws PoFileParserException {
        try {
            StringBuffer assembledLine = new StringBuffer();
            int firstSpace = oneLine.indexOf(" ");

            if (firstSpace != -1) {
                String workingString = oneLine.substring(firstSpace + 1);

                assembledLine.append(removeQuotesAndUnescape(workingString));
            }

            boolean nextLineFetched = false;
            while(!nextLineFetched) {
                lineNumberReader.mark(READ_AHEAD_LIMIT);
                String nextLine = lineNumberReader.readLine();
				if (nextLine != null && nextLine.startsWith("\"")) {
					assembledLine.append(removeQuotesAndUnescape(nextLine));
				} else {
					nextLineFetched = true;
					try {
						lineNumberReader.reset();
					} catch (IOException ioe) {
						throw new PoFileParserException("Line longer than " + READ_AHEAD_LIMIT + " characters at line " + lineNumberReader.getLineNumber());
					}
				}
			}

            return assembledLine.toString();
        }
        catch(IOException ioe) {
            throw new PoFileParserException("An IOException occurred at line " + lineNumberReader.getLineNumber(), ioe);
        }
    }

    /** Remove the enclosing quote marks, if any, and unescape the result, if anything */
    private String removeQuotesAndUnescape(final String string) {
        if (string == null || string.length() < 2
            || !(	(string.startsWith("\"") && string.endsWith("\"")))) {
			return StringEscapeUtils.unescapeJava(string);
		} else {
			String temp = string.substring(1,string.length() - 1); //strip first and last
			return StringEscapeUtils.unescapeJava(temp);
		}
    }

	/**
	 * Creates a key with the given context and key.
	 * 
	 * @param context The context to use
	 * @param key The raw key.
	 * @return The context combined with the key.
	 */
	private String createKeyWithContext(final String context, final String key) {
		return context + CONTEXT_COMBINER + key;
	}

}
