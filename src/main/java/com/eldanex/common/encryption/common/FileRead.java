package com.eldanex.common.encryption.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a flat file one line at a time.
 */
public class FileRead
{
	private BufferedReader m_reader;

	/**
	 * Opens the file.
	 * 
	 * @param p_fileLoc
	 *            -- Location of the file to be read
	 * @throws IOException
	 */
	public FileRead(String p_fileLoc) throws IOException
	{
		m_reader = new BufferedReader(new FileReader(p_fileLoc));
	}

	/**
	 * @return the next line, or null at the end of the file
	 * @throws IOException
	 */
	public String readLn() throws IOException
	{
		return m_reader.readLine();
	}

	/**
	 * Closes the file.
	 * 
	 * @throws IOException
	 */
	public void CloseBufferOrFile() throws IOException
	{
		m_reader.close();
	}
}
