package com.eldanex.common.encryption.encryption;

import com.eldanex.common.SystemProperty;
import com.eldanex.common.encryption.common.EncryptionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for communicating with the encryption utilities in order to transmit the database login
 * credentials in an encrypted form.
 */
public class DatabaseLoginDataReader
{
	/** Logger instance. */
	private static final Log log = LogFactory.getLog(DatabaseLoginDataReader.class);

	/**
	 * @return the database login data
	 * @throws EncryptionException
	 *             on encryption errors
	 * @throws FileNotFoundException
	 */
	public DatabaseLoginCredentials getDatabaseLoginData() throws EncryptionException, FileNotFoundException
	{
		log.debug("Data not in the cache - loading it...");
		// Same default path that DatabaseLoginDataWriter writes.
		String fileLocation = SystemProperty.getTeamsHome() + "/servers/TEAMS_SEC_Srv.cfg";

		return getDatabaseLoginData(fileLocation);
	}

	/**
	 * @param fileLocation
	 *            Full path to the file containing the encrypted database login credentials.
	 * 
	 * @return Object containing the database login credentials.
	 * @throws EncryptionException
	 *             on encryption errors.
	 * @throws FileNotFoundException
	 */
	public DatabaseLoginCredentials getDatabaseLoginData(String fileLocation) throws FileNotFoundException,
			EncryptionException
	{
		log.info("Reading configuration file [" + fileLocation + "");
		String fileData = null;
		File dbFile = new File(fileLocation);
		// Only the first line is read, so the encrypted record must sit on one line.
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

		// Literal backslash-n sequences become real newlines, wherever one occurs.
		if (loginData.indexOf("\\n") >= 0)
			loginData = loginData.replace("\\n", "\n");

		String user = null;
		String password = null;
		try
		{
			// The password comes first and the user second, the reverse of the AMD and indexer
			// files, matching DatabaseLoginDataWriter. StringTokenizer skips empty tokens, so an
			// empty user or password leaves too few tokens and nextToken throws
			// NoSuchElementException.
			StringTokenizer tokens = new StringTokenizer(loginData, "\n");
			password = tokens.nextToken().trim();
			user = tokens.nextToken().trim();
		}
		catch(Throwable t)
		{
			log.error("File Data to decrypt - " + fileData);
			log.error("Decrypted loginData could not be parsed");
			// The same failure propagates after the raw line is logged.
			throw t;
		}

		return new DatabaseLoginCredentials(user, password);
	}
}
