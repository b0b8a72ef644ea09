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

public final class RabbitMQCredentialsReader
{
	private static final Log	log	= LogFactory.getLog(RabbitMQCredentialsReader.class);

	/**
	 * Obtain the RabbitMQ user credentials, defaults to RabbitMQ_SEC_Srv.cfg
	 * file.
	 *
	 * @return password decrypted RabbitMQCredentials object
	 * @throws EncryptionException
	 *             exception thrown if error decrypting data
	 * @throws FileNotFoundException
	 *             exception thrown if error finding file
	 */
	public static RabbitMQCredentials getRabbitMQCredentials() throws EncryptionException, FileNotFoundException
	{
		log.debug(">>getRabbitMQCredentials()");
		final String fileLocation = SystemProperty.getTeamsHome() + "/servers/RabbitMQ_SEC_Srv.cfg";
		log.debug("<<getRabbitMQCredentials()");
		return getCredentials(fileLocation);
	}

	/**
	 * Obtain the RabbitMQ user credentials from a given file location.
	 *
	 * @param fileLocation
	 *            location of the file to load.
	 * @return RabbitMQCredentials object
	 * @throws FileNotFoundException
	 *             exception thrown if error finding file
	 * @throws EncryptionException
	 *             exception thrown if error decrypting data
	 */
	public static RabbitMQCredentials getCredentials(String fileLocation) throws FileNotFoundException, EncryptionException
	{
		log.debug(">>getCredentials()");
		final File securityFile = new File(fileLocation);
		String fileData = null;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(securityFile))))
		{
			fileData = br.readLine();
		} catch (final IOException e)
		{
			log.error("Error reading file: " + securityFile, e);
			throw new EncryptionException("Error reading file: " + securityFile, e);
		}

		String loginData = EncryptDecrypt.decryptString(fileData);
		if (loginData.indexOf("") > 0)
		{
			loginData = loginData.replace("", "\n");
		}
		final StringTokenizer tokens = new StringTokenizer(loginData, "\n");
		String user = "";
		String password = "";
		if (tokens.hasMoreTokens())
		{
			user = tokens.nextToken().trim();
		}
		if (tokens.hasMoreTokens())
		{
			password = tokens.nextToken().trim();
		}
		log.debug("<<getCredentials()");
		return new RabbitMQCredentials(user, password);
	}
}
