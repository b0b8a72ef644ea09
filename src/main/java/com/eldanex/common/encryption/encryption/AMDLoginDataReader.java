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
 * This class is responsible for communicating with the encryption utilities in order to transmit the AMD login
 * credentials in an encrypted form.
 */
public class AMDLoginDataReader
{
	/** Logger instance. */
	private static final Log log = LogFactory.getLog(AMDLoginDataReader.class);

	/**
	 * @return the AMD login credentials
	 * @throws EncryptionException
	 *             on encryption errors
	 * @throws FileNotFoundException
	 */
	public AMDLoginCredentials getAMDLoginCredentials() throws EncryptionException, FileNotFoundException
	{
		log.debug("Data not in the cache - loading it...");
		String fileLocation = SystemProperty.getTeamsHome() + "/servers/AMD_SEC_Srv.cfg";

		return getAMDLoginCredentials(fileLocation);
	}

	/**
	 * @param fileLocation
	 *            Full path to the file containing the encrypted AMD login credentials.
	 * 
	 * @return Object containing the AMD login credentials.
	 * @throws EncryptionException
	 *             on encryption errors.
	 * @throws FileNotFoundException
	 */
	public AMDLoginCredentials getAMDLoginCredentials(String fileLocation) throws FileNotFoundException,
			EncryptionException
	{
		String fileData = null;
		File dbFile = new File(fileLocation);
		// Only the first line is read, so the whole encrypted record must sit on one line.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dbFile)), 8192);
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

		// Literal backslash-n sequences become real newlines, so escaped separators split the same
		// way, including one at the first character.
		if (loginData.indexOf("\\n") >= 0)
			loginData = loginData.replace("\\n", "\n");

		String user;
		String password;
		
		// A lone newline is what an empty user and empty password encrypt to; both come back as
		// empty strings.
		if (loginData.equals("\n"))
		{
			user = "";
			password = "";
		}
		else
		{
			// Limit -1 keeps trailing empty fields, so "user\n" yields an empty password. The user
			// comes first, matching AMDLoginDataWriter.
			String[] tokens = loginData.split("\n", -1);
			user = tokens[0].trim();
			password = tokens[1].trim();
		}

		return new AMDLoginCredentials(user, password);
	}
}
