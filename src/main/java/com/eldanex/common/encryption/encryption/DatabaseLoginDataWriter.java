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

/**
 * This class is responsible for storing an database login credentials in an encrypted file.
 */
public class DatabaseLoginDataWriter
{
	/** Logger instance. */
	private static final Log log = LogFactory.getLog(DatabaseLoginDataWriter.class);

	/**
	 * This method will encrypt the database login credentials and store them in a file located at
	 * <i>teamsHome</i>/servers/TEAMS_SEC_Srv.cfg.
	 * 
	 * @param username
	 *            The user name to be encrypted.
	 * @param password
	 *            The user's password.
	 * 
	 * @throws EncryptionException
	 *             on encryption errors.
	 * @throws FileNotFoundException
	 */
	public void setDatabaseLoginData(String username, String password) throws EncryptionException, FileNotFoundException
	{
		// Same default path that DatabaseLoginDataReader reads.
		String fileLocation = SystemProperty.getTeamsHome() + "/servers/TEAMS_SEC_Srv.cfg";

		setDatabaseLoginData(username, password, fileLocation);
	}

	/**
	 * This method will encrypt the database login credentials and store them in the passed-in file.
	 * 
	 * @param username
	 *            The user name to be encrypted.
	 * @param password
	 *            The user's password.
	 * @param fileLocation
	 *            The location where the encrypted credentials should be stored.
	 * 
	 * @throws EncryptionException
	 *             on encryption errors.
	 * @throws FileNotFoundException
	 */
	public void setDatabaseLoginData(String username, String password, String fileLocation)
			throws FileNotFoundException, EncryptionException
	{
		File dbFile = new File(fileLocation);

		// The password is placed before the user name; DatabaseLoginDataReader reads the tokens in
		// that order, so the two must change together.
		String loginData = EncryptDecrypt.encryptString(password + "\n" + username);

		BufferedWriter bw = null;
		try
		{
			// FileWriter truncates any existing file. Write errors are logged and rethrown.
			bw = new BufferedWriter(new FileWriter(dbFile));
			bw.write(loginData);
		}
		catch (IOException e)
		{
			log.error("Error writing to file: " + dbFile, e);
			throw new EncryptionException("Error writing to file: " + dbFile, e);
		}
		finally
		{
			try
			{
				if (bw != null)
					bw.close();
			}
			catch (IOException e)
			{
				log.error("Unable to close stream.", e);
				throw new EncryptionException("Unable to close stream.", e);
			}
		}
	}
}
