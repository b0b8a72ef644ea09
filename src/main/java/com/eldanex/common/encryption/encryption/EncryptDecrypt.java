package com.eldanex.common.encryption.encryption;

import com.eldanex.common.encryption.common.DelimitedFileParser;
import com.eldanex.common.encryption.common.EncryptionException;
import com.eldanex.common.encryption.common.PropertyManager;
import com.eldanex.common.encryption.key.LoadEncryptDecryptKey;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static password-based encryption helper. encryptString output is Base64 of salt, then IV, then
 * ciphertext, and decryption reads them back in that order.
 */
public class EncryptDecrypt
{
	private static final Log log = LogFactory.getLog(EncryptDecrypt.class);
	private static final String NO_ENCRYPT_PREFIX = "NO_ENCRYPT";
	private static Cipher decryptCipher;
	private static Cipher encryptCipher;

	/* Static variable declarations. */
	/*
	 * We need to keep Salt,IV and encrypted text bytes to get the stored length from
	 * salt bytes array and Init Pramaters IV size.
	 * loadSaltIvbytesEncyptedtxt(String, int) function uses it for decryption.
	 */
	static byte[] saltBytes = LoadEncryptDecryptKey.salt;
	/**
	 * Both the IV and the ciphertext bytes are overwritten by each encrypt or decrypt call.
	 * decrypting reads encryptedTextBytes as loadSaltIvbytesEncyptedtxt left it.
	 */
	static byte[] ivBytes;
	private static byte[] encryptedTextBytes;

	private static Key m_key;
	private static PropertyManager m_propManager = PropertyManager.getInstance();
	/**
	 * The algorithm/mode/padding transformation is built once at class load; a missing property
	 * appears in it as the text "null".
	 */
	private static String m_algorithm = new StringBuffer(m_propManager.getProperty(PropertyManager.algorithm))
	.append('/').append(m_propManager.getProperty(PropertyManager.mode)).append('/')
	.append(m_propManager.getProperty(PropertyManager.padding)).toString();
	
	/**
     * Private constructor to avoid this class being instantiated by other Java
     * classes.
     */
    private EncryptDecrypt() throws Exception
    {
    } 
    
	/**
	 * Method setPreferredProvider.
	 * Set the preferred provider.
	 * 
	 * @throws Exception
	 *                   which occured during crypto object instantiation.
	 */
	private static void setPreferredProvider() throws Exception
	{
		log.trace(">>setProvider()");
		String providerName = m_propManager.getProperty(PropertyManager.provider);
		// A blank or absent provider property leaves the JVM provider order untouched.
		if (providerName != null && providerName.trim().length() > 0)
		{
			/*
			 * The following statement sets up the selection of this provider in the list of providers that Java maintains.
			 * A higher preference value( closer to 1) means that the provider would be selected over providers having a
			 * lower value. And now we want this provider to have the highest priority .
			 */
			Provider p = Security.getProvider(providerName);
			// If the provider is already inserted then first remove then add again at the correct position.
			Security.removeProvider(providerName);
			// Position 1 makes getInstance calls without an explicit provider pick this provider
			// first.
			Security.insertProviderAt(p, 1);
			log.debug("Raised the priority of the provider " + providerName + " to 1");

		}
		if (log.isDebugEnabled())
			log.debug("Using provider " + providerName);

		log.trace("<<setProvider()");
	}

	/**
	 * Method getKey.
	 * Initialize the key.
	 * 
	 * @throws Exception
	 *                   which occured during crypto object instanciation.
	 */
	private static Key getKey() throws java.lang.Exception
	{
		// Runs on every cipher init, so each decryption pays for the key derivation.
		setPreferredProvider();
		SecretKeyFactory skFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// PBKDF2 over the loaded key and saltBytes, 65556 iterations, 256-bit output, used as an
		// AES key. Changing any of these makes existing stored values undecryptable.
		PBEKeySpec spec = new PBEKeySpec(LoadEncryptDecryptKey.getKeyBytes(), saltBytes, 65556, 256); 
		SecretKey secretKey = skFactory.generateSecret(spec);
		return new SecretKeySpec(secretKey.getEncoded(), "AES"); //copies bytes from secretkey as an AES key
	}

	/**
	 * Returns the IV chosen at init and also stores it in ivBytes. The cipher mode must use an IV,
	 * since getParameters returns null for modes without parameters.
	 */
	public static byte[] getIvBytes(Cipher cipher) throws InvalidParameterSpecException 
    {
        AlgorithmParameters params = cipher.getParameters();
        ivBytes = params.getParameterSpec(IvParameterSpec.class).getIV();
        return ivBytes;
    }
    /**
     * Method getEncryptCipher.
     * 
     * @return cipher -- Returns the encryption cipher instance
     * @throws Exception
     */
    private static Cipher getEncryptCipher() throws Exception
    {
        // Created only on first use, and initialized on every call, so each output gets a fresh
        // random IV and carries it.
        if (encryptCipher == null)
        {
            encryptCipher = Cipher.getInstance(m_algorithm);
        }
        encryptCipher.init(Cipher.ENCRYPT_MODE, getKey());
        return encryptCipher;
    }

    /**
     * Method getDecryptCipher.
     * 
     * @return cipher -- Returns the decryption cipher instance
     * @throws Exception
     */
    private static Cipher getDecryptCipher(String p_encryptedData) throws Exception
    {
        if(decryptCipher == null)
        {
		    decryptCipher = Cipher.getInstance(m_algorithm);      	   	  //instantiate the cipher object for algorithm padding mode
		}
        // Must run before init: it fills saltBytes, ivBytes and encryptedTextBytes from the input,
        // and getKey then derives the key from that salt.
        loadSaltIvbytesEncyptedtxt(p_encryptedData, decryptCipher.getBlockSize());
        // Re-initialized on every call because each input carries its own IV.
        decryptCipher.init(Cipher.DECRYPT_MODE, getKey(),new IvParameterSpec(ivBytes));  //Initializes cipher in decrypt mode using the derived key
        return decryptCipher;
    }

	private static String encrypting(String p_plainData) throws Exception
	{	
		// Plaintext is encoded as UTF-8 before encryption.
		byte[] stringBytes = p_plainData.getBytes("UTF8");

		Cipher cipher = getEncryptCipher();
		//IV is available once the encryption cipher has been initialized
		ivBytes = getIvBytes(cipher);													 
		byte[] encryptedTextBytes = cipher.doFinal(stringBytes);			//Finish multi-part transformation (encryption)
		// For example, a 16-byte salt, a 16-byte IV and 32 ciphertext bytes give a 64-byte buffer,
		// which is 88 Base64 characters.
		byte[] buffer = new byte[saltBytes.length + ivBytes.length + encryptedTextBytes.length]; //Store the salt,IV and encrypted text in a single array
 
		//Accumilate all 3 data(salt, IV, encrypted text) into buffer byte array for getting parameters and using them while decryption
		System.arraycopy(saltBytes, 0, buffer, 0, saltBytes.length);
		System.arraycopy(ivBytes, 0, buffer, saltBytes.length, ivBytes.length);	
		System.arraycopy(encryptedTextBytes, 0, buffer, saltBytes.length + ivBytes.length, encryptedTextBytes.length);
		return (new Base64().encodeToString(buffer));									//Base 64 encoding of buffer
	}
	
	private static String decrypting(String p_encryptedData) throws Exception 
	{
		// This call also loads encryptedTextBytes from p_encryptedData.
		Cipher cipher = getDecryptCipher(p_encryptedData);
        byte[] decryptedTextBytes = cipher.doFinal(encryptedTextBytes);

		// The bytes are decoded as UTF-8, the charset encrypting used.
		return new String(decryptedTextBytes, "UTF8");
	}
	
	private static void loadSaltIvbytesEncyptedtxt(String p_encryptedData, int cipherBlockSize) 
	{
				
		// The layout must match encrypting: the salt takes saltBytes.length bytes, the IV one
		// cipher block, and the rest is ciphertext. E.g. 64 bytes with a 16-byte salt and a
		// 16-byte block leave 32 ciphertext bytes.
		ByteBuffer buffer = ByteBuffer.wrap(new Base64().decode(p_encryptedData));				//Base 64 decode and store in ByteBuffer
		// saltBytes is the same array as LoadEncryptDecryptKey.salt, so the stored salt is written
		// into that array.
		buffer.get(saltBytes, 0, saltBytes.length);												//Get the stored salt Bytes into saltBytes	
		ivBytes = new byte[cipherBlockSize];													//IV is one cipher block long
		buffer.get(ivBytes, 0, cipherBlockSize);												//Get the stored IV Bytes into ivBytes
		encryptedTextBytes = new byte[buffer.capacity() - saltBytes.length - ivBytes.length]; //total_Length - saltbytes stored - IV bytes stored will give Encrypted text length
		buffer.get(encryptedTextBytes);              											//Get the Encrypted text 
        
    }

	/**
	 * Method encryptString.
	 * 
	 * @param p_data
	 * @return String
	 * @throws EncryptionException
	 *                   Return encrypted string.
	 */
	public static synchronized String encryptString(String p_data) throws EncryptionException
	{
		String l_strData = null;
		try
		{
			l_strData = encrypting(p_data);
		}
		catch (Exception e)
		{
			throw new EncryptionException("Unable to encrypt string. " + e.getMessage(), e);
		}
		return l_strData;
	}

	/**
	 * Method decryptString.
	 * 
	 * @param p_data
	 * @return String
	 * @throws EncryptionException
	 *                   Returns the decrypted string
	 */
	public static synchronized String decryptString(String p_data) throws EncryptionException
	{
		// Synchronized, like the other public methods, because encryption and decryption share the
		// ciphers and pass the salt, IV and ciphertext through static fields between steps.
		String l_enData = null;
		try
		{
			l_enData = decrypting(p_data);
		}
		catch (Exception e)
		{
			throw new EncryptionException("Unable to decrypt string. " + e.getMessage(), e);
		}
		return l_enData;
	}

	/**
	 * This method encrypts a flat file and overwrites it with its encrypted version.
	 * 
	 * @param p_fileForEncryption
	 *            : Name of the file which needs to be encrypted.
	 * @throws EncryptionException
	 *             if the file cannot be read or written properly or there are other exceptions during encryption.
	 */
	public static synchronized void encryptFile(String p_fileForEncryption) throws EncryptionException
	{
		String l_data = null;
		String l_outData = null;

		try
		{
			DelimitedFileParser dfp = new DelimitedFileParser(p_fileForEncryption);
			// True keeps the line breaks, so decryption restores the original lines.
			l_data = dfp.readFile(true);
		}
		catch (IOException e)
		{
			throw new EncryptionException("Error reading file for encryption. " + e.getMessage(), e);
		}
		try
		{
			l_outData = encrypting(l_data);
		}
		catch (Exception e)
		{
			throw new EncryptionException("Error encrypting the file. Check if it is present and not encoded. "
					+ e.getMessage(), e);
		}

		try
		{
			// The file is opened for overwrite only after it has been read and encrypted, so a
			// read or encryption failure leaves it unchanged. The file is replaced by one Base64
			// line.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(p_fileForEncryption, false)), true);
			out.println(l_outData);
			out.close();
		}
		catch (IOException e)
		{

			throw new EncryptionException("Error writing out the encrypted file. " + e.getMessage(), e);
		}

	}

	/**
	 * This method decrypts a flat encrypted file and overwrites it with its unencrypted version.
	 * 
	 * @param p_encryptedFile
	 *            : Name of the encrypted file which needs to be decrypted.
	 * 
	 * @throws EncryptionException
	 *             if the file cannot be read or written properly or there are other exceptions during decryption.
	 */
	public static synchronized void decryptFile(String p_encryptedFile) throws EncryptionException
	{
		String l_data = null;
		String l_outData = null;
		try
		{
			DelimitedFileParser l_dfp = new DelimitedFileParser(p_encryptedFile);
			// False joins lines without separators, so Base64 split over several lines is read
			// back as one string.
			l_data = l_dfp.readFile(false);
		}
		catch (IOException e)
		{
			throw new EncryptionException("Error reading file for decrytion. " + e.getMessage(), e);
		}
		try
		{
			l_outData = decrypting(l_data);
		}
		catch (Exception e)
		{
			throw new EncryptionException("Error decrypting the file. Check if it is present and encoded. "
					+ e.getMessage(), e);
		}
		try
		{
			// The file is opened for overwrite only after decryption succeeds.
			PrintWriter l_out = new PrintWriter(new BufferedWriter(new FileWriter(p_encryptedFile, false)), true);
			// The decrypted text already ends each line with a newline.
			l_out.print(l_outData);
			l_out.close();
		}
		catch (IOException e)
		{

			throw new EncryptionException("Error writing out the decrypted file. " + e.getMessage(), e);
		}

	}

}
