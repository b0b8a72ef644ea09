package com.eldanex.common.encryption.key;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The secret key used to encrypt/decrypt data. The key is read from a file stored on the file system, which can be in
 * any format, with the exception that the file must contain data. Reading stops at a line containing the text - EOF.
 * 
 * The location of the file is given by the environment variable ENCRYPTION_KEY_FILE_PATH.
 * 
 * Note that no type of security is provided by this class to protect the file location/contents.
 * 
 */
public class FileSystemSecretKey implements OTMMSecretKey
{
	private static final Log log = LogFactory.getLog(FileSystemSecretKey.class);

	/**
	 * Loads the encryption key from a file stored in the file system, the location of which is given by the
	 * ENCRYPTION_KEY_FILE_PATH environment variable.
	 */
	@Override
	public char[] getKey() throws Exception
	{
		String ENCRYPTION_KEY_FILE_PATH = System.getProperty("ENCRYPTION_KEY_FILE_PATH", System.getenv("ENCRYPTION_KEY_FILE_PATH"));
		if (ENCRYPTION_KEY_FILE_PATH == null)
		{
			log.error("Unable to load encryption key as the environment variable ENCRYPTION_KEY_FILE_PATH is not configured.");
			throw new Exception("Unable to load encryption key as the environment variable ENCRYPTION_KEY_FILE_PATH is not configured.");
		}

		StringBuilder keyData = new StringBuilder(256);
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(ENCRYPTION_KEY_FILE_PATH));
			String line = reader.readLine();
			while (line != null)
			{
				if (line.equals("EOF"))
				{
					break;
				}
				keyData.append(line);
				line = reader.readLine();
			}
			if (keyData.length() == 0)
			{
				log.error("Key is not available in the file - " + ENCRYPTION_KEY_FILE_PATH);
				throw new Exception("Key is not available in the file - " + ENCRYPTION_KEY_FILE_PATH);
			}
		}
		catch (FileNotFoundException ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			log.error("Error occurred while reading properties file configured in environment variable ENCRYPTION_KEY_FILE_PATH." + sw.toString());
			throw new Exception("Error occurred while reading properties file configured in environment variable ENCRYPTION_KEY_FILE_PATH.");
		}
		catch (IOException ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			log.error("Error occurred while reading properties file configured in environment variable ENCRYPTION_KEY_FILE_PATH." + sw.toString());
			throw new Exception("Error occurred while reading properties file configured in environment variable ENCRYPTION_KEY_FILE_PATH.");
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					log.error("Error occured while closing connection : " + e.getMessage());
				}
			}
		}
		return keyData.toString().toCharArray();
	}

}
