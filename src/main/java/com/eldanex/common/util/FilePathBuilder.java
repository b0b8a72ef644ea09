package com.eldanex.common.util;

/**
 * Utility class that takes care of single file separator between two strings.
 * such that both string need not end with file separator
 **/
public class FilePathBuilder {

	/**
	 * Taken from the running platform, for example "/" on Unix or "\" on Windows.
	 */
	private static String fileSeparator = System.getProperty("file.separator");
	
	private StringBuilder pathBuilder;

	public FilePathBuilder() {
		pathBuilder = new StringBuilder(1024);
	}

	public FilePathBuilder(String path) {
		pathBuilder = new StringBuilder(path);
	}
	/**
	 * This method appends passed String to the path path builder instance. This method ensures that one only one slash
	 * exist between the appended String Path.
	 * 
	 * @param path
	 * @return this FilePathBuilder
	 */
	public FilePathBuilder append(String path) {
		// A null or empty path leaves the builder unchanged.
		if (path != null && path.length() > 0) {
			boolean islastCharacterIsFileSeparator = isLastCharacterFileSeparator();
			boolean isFirstCharacterOfStringToAppendFileSeparator = isFirstCharacterFileSeparator(path);
	
			// Both sides have a separator, so one is dropped: "a/" + "/b" gives "a/b".
			if (islastCharacterIsFileSeparator && isFirstCharacterOfStringToAppendFileSeparator) {
				path = path.substring(1, path.length());
			} 
			
			// Neither side has a separator, so one is added: "a" + "b" gives "a/b". Nothing is
			// added to an empty builder, so a relative path stays relative.
			if(pathBuilder.length() > 0 
					&& !islastCharacterIsFileSeparator
					&& !isFirstCharacterOfStringToAppendFileSeparator) {
				pathBuilder.append(fileSeparator);
			}
			
			pathBuilder.append(path);
		}
		return this;

	}
	public boolean isLastCharacterFileSeparator (String path){
		if (path != null && path.length() > 0) {
			// Trailing whitespace is ignored at the end. The leading check in
			// isFirstCharacterFileSeparator does not trim.
			String trimmedPath = path.trim();
			int size = trimmedPath.length();
			char c = trimmedPath.charAt(size-1);
			String s = String.valueOf(c);
			return fileSeparator.equals(s);
		} 
		return false;
		}
	
	public boolean isFirstCharacterFileSeparator (String path) {
		if (path != null && path.length() > 0) {
			char c = path.charAt(0);
			String s = String.valueOf(c);
			return  fileSeparator.equals(s);	
		} 
		return false;
	}
	public boolean isLastCharacterFileSeparator () {
		return isLastCharacterFileSeparator(pathBuilder.toString());
	}
	
	@Override
	public String toString() {
		return pathBuilder.toString();
	}

}
