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

public final class RabbitMQCredentialsWriter
{
	private static final Log	log	= LogFactory.getLog(RabbitMQCredentialsWriter.class);

	/**
	 * Write the Rabbit MQ user credentials, defaults to the
	 * RabbitMQ_SEC_Srv.cfg file.
	 *
	 * @param username
	 *            Rabbit MQ user name
	 * @param password
	 *            Rabbit MQ password
	 * @throws EncryptionException
	 *             exception thrown if error encrypting data
	 * @throws FileNotFoundException
	 *             exception thrown if error finding file
	 */
	public static void setRabbitMQCredentials(String username, String password) throws EncryptionException, FileNotFoundException
	{
		log.debug(">>setRabbitMQCredentials()");
		String fileLocation = SystemProperty.getTeamsHome() + "/servers/RabbitMQ_SEC_Srv.cfg";
		setCredentials(username, password, fileLocation);
		log.debug("<<setRabbitMQCredentials()");
	}

	/**
	 * Write the Rabbit MQ user credentials at the given location.
	 *
	 * @param username
	 *            Rabbit MQ user name
	 * @param password
	 *            Rabbit MQ password
	 * @param fileLocation
	 *            file location to save the Rabbit MQ credentials
	 * @throws EncryptionException
	 *             exception thrown if error encrypting data
	 * @throws FileNotFoundException
	 *             exception thrown if error finding file
	 */
	public static void setCredentials(String username, String password, String fileLocation) throws FileNotFoundException, EncryptionException
	{
		log.debug(">>setCredentials()");
		File securityFile = new File(fileLocation);
		final String loginData = EncryptDecrypt.encryptString(username + "\n" + password);
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(securityFile)))
		{
			bw.write(loginData);
		} catch (final IOException e)
		{
			log.error("Error writing to file: " + securityFile, e);
			throw new EncryptionException("Error writing to file: " + securityFile, e);
		}
		log.debug("<<setCredentials()");
	}
}
