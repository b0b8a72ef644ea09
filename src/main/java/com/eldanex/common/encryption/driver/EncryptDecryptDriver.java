package com.eldanex.common.encryption.driver;

import com.eldanex.common.encryption.common.EncryptionException;
import com.eldanex.common.encryption.encryption.EncryptDecryptWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptDecryptDriver
{
	private static final Log log = LogFactory.getLog(EncryptDecryptDriver.class);

	/**
	 * Method main. Driver method for encrypting and decrypting values.
	 * 
	 * @param args
	 *            -- args[0] can be e - encrypt a string d - decrypt a string ef - encrypt a file df -
	 *            decrypt a file. args[1].. consists of strings and file paths.
	 */
	public static void main(String[] args)
	{
		String l_data;

		// A mode and at least one data argument are required; otherwise the process exits with
		// status 1.
		if (args.length < 2)
		{
			log.error("Missing args");
			System.exit(1);
		}
		l_data = args[1];

		// Remaining arguments are rejoined with single spaces, e.g. "e", "my", "pass" encrypts "my
		// pass".
		for (int i = 2; i < args.length; i++)
		{
			l_data = l_data + " " + args[i];
		}

		try
		{
			String value = EncryptDecryptWrapper.doEncryptDecrypt(args[0], l_data);
			System.out.println("**Decrypted data is** " + value);
		}
		catch (EncryptionException ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			log.error(sw.toString());
			log.error("Error occured during encryption/decryption: " + ex.getMessage());
			// Any encryption failure ends the process with status 1 after logging the stack trace.
			System.exit(1);
		}
	}
}
