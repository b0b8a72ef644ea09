package com.eldanex.common.encryption.key;

/**
 * Interface class that provides encryption key used to encrypt or decrypt all OTMM secured data.
 */
public interface OTMMSecretKey
{

	/**
	 * Return the encryption key.
	 * 
	 * @return - desired encryption key
	 * @throws Exception
	 *             - Unable to retrieve encryption key
	 */
	public char[] getKey() throws Exception;
}
