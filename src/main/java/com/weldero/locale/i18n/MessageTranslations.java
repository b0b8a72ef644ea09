/*
 * Holds the translated forms of one message: entry 0 comes from msgstr or msgstr[0], and further
 * plural forms follow in file order. It also holds the untranslated plural id and a comment.
 * PoFileParser builds one per block from the strings it collected.
 */
package com.weldero.locale.i18n;

import java.util.List;

import org.json.JSONArray;

/**
 * A data object class that provides an internal list of one or more messages,
 * along with additional pieces of information.
 *
 */
public class MessageTranslations {
    private String itsUntranslatedPluralMessage = null;
    private String itsComment = null;
    private final String[] itsMessages;

    public MessageTranslations(String[] messages) {
    	itsMessages = messages;
    }
    
    /**
     * Copies the list into an array, so later changes to the list do not reach this object.
     */
    public MessageTranslations(List<String> messages) {
    	this(messages.toArray(new String[messages.size()]));
    }
    
    @Override
	protected MessageTranslations clone() {
    	// The array is copied so the clone's slots are separate, while the strings themselves are
    	// shared.
    	MessageTranslations newMessage = new MessageTranslations(itsMessages.clone());
    	newMessage.itsComment = itsComment;
    	newMessage.itsUntranslatedPluralMessage = itsUntranslatedPluralMessage;
		return newMessage;
	}

	public String getMessage(final int messageNumber) {
		String translation = null;

		// An index at or past the end, or a null array, gives null instead of throwing.
		if (itsMessages != null && itsMessages.length > messageNumber) {
			translation = itsMessages[messageNumber];
		}

		return translation;
	}

	public int getNumMessages() {
		return (itsMessages == null ? 0 : itsMessages.length);
	}

	public void setUntranslatedPluralMessage(final String untranslatedPluralString) {
		itsUntranslatedPluralMessage = untranslatedPluralString;
	}

	public String getUntranslatedPluralMessage() {
		return itsUntranslatedPluralMessage;
	}

	public void setComment(final String comment) {
		itsComment = comment;
	}

	public String getComment() {
		return itsComment;
	}

	/**
	 * Keeps the array order, so JSON index n matches getMessage(n).
	 */
	public JSONArray getMessagesAsJSONArray() {
		JSONArray output = new JSONArray();
		for(String oneMsg : itsMessages) {
			output.put(oneMsg);
		}
		return output;
	}
}
