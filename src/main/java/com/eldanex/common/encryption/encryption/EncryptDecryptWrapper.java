package com.eldanex.common.encryption.encryption;

import com.eldanex.common.encryption.common.EncryptionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper class for performing encryption and decryption.
 */
public class EncryptDecryptWrapper
{
	private static final Log log = LogFactory.getLog(EncryptDecryptWrapper.class);

	/**
	 * @param p_mode
	 *            - Method to be used for encryption/decryption.
	 *            <ul>
	 *            <li><b>e</b> encrypt a string</li>
	 *            <li><b>d</b> decrypt a string</li>
	 *            <li><b>ef</b> encrypt a file</li>
	 *            <li><b>df</b> decrypt a file</li>
	 *            </ul>
	 * @param p_data
	 *            - the data to be encrypted or decrypted.
	 * @return <code>String</code> - the result of an encryption/decryption.
	 * @throws EncryptionException
	 *             if an error occurs
	 */
	public static String doEncryptDecrypt(String p_mode, String p_data) throws EncryptionException
	{
		String encryptedArg;
		// Modes are matched ignoring case, so "E" or "DF" also work.
		if (p_mode.equalsIgnoreCase("e"))
		{
			encryptedArg = EncryptDecrypt.encryptString(p_data);
			// Only the encrypted result is logged; decrypted text is returned without being
			// logged.
			log.info("Encrypted argument: " + encryptedArg);
		}
		else if (p_mode.equalsIgnoreCase("d"))
		{
			encryptedArg = EncryptDecrypt.decryptString(p_data);
			log.info("String has been decrypted");
		}
		else if (p_mode.equalsIgnoreCase("ef"))
		{
			// The file modes rewrite the file named by p_data in place and return null.
			EncryptDecrypt.encryptFile(p_data);
			log.info("File has been encrypted");
			encryptedArg = null;
		}
		else if (p_mode.equalsIgnoreCase("df"))
		{
			EncryptDecrypt.decryptFile(p_data);
			log.info("File has been decrypted");
			encryptedArg = null;
		}
		else
		{
			// Any other mode, including an empty one, is rejected.
			throw new EncryptionException("Invalid parameter specified [" + p_mode
					+ "], must be one of 'e', 'd', 'ef', or 'df'");
		}
		return encryptedArg;
	}
}
