package com.eldanex.common.encryption.encryption;

import com.eldanex.common.SystemProperty;
import com.eldanex.common.encryption.common.EncryptionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for communicating with the encryption utilities in order to transmit the Indexer login
 * credentials in an encrypted form.
 */
public class IndexerLoginDataReader
{
	/** Logger instance. */
	private static final Log log = LogFactory.getLog(IndexerLoginDataReader.class);

	/**
	 * @return the Indexer login credentials
	 * @throws EncryptionException
	 *             on encryption errors
	 * @throws FileNotFoundException
	 */
	public IndexerLoginCredentials getIndexerLoginCredentials() throws EncryptionException, FileNotFoundException
	{
		log.debug("Data not in the cache - loading it...");
		// Same layout as the AMD file: user, newline, password in one encrypted line.
		String fileLocation = SystemProperty.getTeamsHome() + "/servers/index_SEC.cfg";

		return getIndexerLoginCredentials(fileLocation);
	}

	/**
	 * @param fileLocation
	 *            Full path to the file containing the encrypted Indexer login credentials.
	 * 
	 * @return Object containing the Indexer login credentials.
	 * @throws EncryptionException
	 *             on encryption errors.
	 * @throws FileNotFoundException
	 */
	public IndexerLoginCredentials getIndexerLoginCredentials(String fileLocation) throws FileNotFoundException,
			EncryptionException
	{
		String fileData = null;
		File dbFile = new File(fileLocation);
		// Only the first line is read, so the encrypted record must fit on one line.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dbFile)));
		try
		{
			fileData = br.readLine();
		}
		catch (IOException e)
		{
			log.error("Error reading file: " + dbFile, e);
			throw new EncryptionException("Error reading file: " + dbFile, e);
		}
		finally
		{
			try
			{
				br.close();
			}
			catch (IOException e)
			{
				log.error("Unable to close stream.", e);
			}
		}

		// This will be an encrypted string.
		String loginData = EncryptDecrypt.decryptString(fileData);

		// Escaped backslash-n sequences become real newlines, wherever one appears.
		if (loginData.indexOf("\\n") >= 0)
			loginData = loginData.replace("\\n", "\n");

		String user;
		String password;
		
		// A lone newline encodes an empty user and an empty password.
		if (loginData.equals("\n"))
		{
			user = "";
			password = "";
		}
		else
		{
			// Limit -1 keeps a trailing empty field, so "user\n" gives an empty password. The user
			// precedes the password.
			String[] tokens = loginData.split("\n", -1);
			user = tokens[0].trim();
			password = tokens[1].trim();
		}

		return new IndexerLoginCredentials(user, password);
	}
}
