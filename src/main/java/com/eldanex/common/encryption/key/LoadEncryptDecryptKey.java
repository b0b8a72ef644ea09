package com.eldanex.common.encryption.key;

/**
 * Loads the encryption key from the implementation chosen by EncryptDecryptKeyFactory and holds the
 * salt that every encrypted value carries.
 */
public class LoadEncryptDecryptKey
{
	/**
	 * Fixed salt. EncryptDecrypt writes it into every value and overwrites it with the stored salt when
	 * it decrypts, so it must not change between runs.
	 */
	public static byte[] salt = { 0x3d, 0x52, 0x1a, 0x7f, 0x64, 0x09, 0x2e, 0x4b, 0x71, 0x15, 0x6c, 0x38, 0x0e, 0x59, 0x23, 0x46 };

	/**
	 * @return the key of the configured OTMMSecretKey implementation
	 * @throws Exception
	 *             if the implementation cannot be loaded or has no key
	 */
	public static char[] getKeyBytes() throws Exception
	{
		return EncryptDecryptKeyFactory.getInstance().getEncryptionKeyImplClass().getKey();
	}
}
