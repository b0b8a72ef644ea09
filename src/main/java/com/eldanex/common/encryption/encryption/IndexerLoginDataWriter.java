package com.eldanex.common.encryption.encryption;

import com.eldanex.common.SystemProperty;
import com.eldanex.common.encryption.common.EncryptionException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexerLoginDataWriter
{
	private static final Log log = LogFactory.getLog(IndexerLoginDataWriter.class);

	/**
	 * Write the indexer user credentials, defaults to the index_SEC.cfg file.
	 *
	 * @param username
	 *            indexer user name
	 * @param password
	 *            indexer password
	 * @throws EncryptionException
	 *             exception thrown if error encrypting data
	 * @throws FileNotFoundException
	 *             exception thrown if error finding file
	 */
	public void setIndexerLoginCredentials(String username, String password) throws EncryptionException, FileNotFoundException
	{
		final String fileLocation = SystemProperty.getTeamsHome() + "/servers/index_SEC.cfg";
		this.setIndexerLoginCredentials(username, password, fileLocation);
	}

	/**
	 * Write the indexer user credentials at the given location.
	 *
	 * @param username
	 *            indexer user name
	 * @param password
	 *            indexer password
	 * @param fileLocation
	 *            file location to save the indexer credentials
	 * @throws EncryptionException
	 *             exception thrown if error encrypting data
	 * @throws FileNotFoundException
	 *             exception thrown if error finding file
	 */
	public void setIndexerLoginCredentials(String username, String password, String fileLocation) throws FileNotFoundException,
			EncryptionException
	{
		final File dbFile = new File(fileLocation);
		final String loginData = EncryptDecrypt.encryptString(username + "\n" + password);

		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(dbFile));
			bw.write(loginData);
		} catch (final IOException e)
		{
			log.error("Error writing to file: " + dbFile, e);
			throw new EncryptionException("Error writing to file: " + dbFile, e);
		} finally
		{
			try
			{
				if (bw != null)
				{
                    bw.close();
				}
			} catch (final IOException e)
			{
				log.error("Unable to close stream.", e);
				throw new EncryptionException("Unable to close stream.", e);
			}
		}
	}
}
