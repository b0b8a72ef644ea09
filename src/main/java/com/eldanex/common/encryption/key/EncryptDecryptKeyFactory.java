package com.eldanex.common.encryption.key;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton factory that creates the key implementation used for encryption.
 */
public class EncryptDecryptKeyFactory
{
    private static final Log log = LogFactory.getLog(EncryptDecryptKeyFactory.class);
    private static EncryptDecryptKeyFactory singletonInstance = new EncryptDecryptKeyFactory();

    /**
     * Default encryption implementation class
     */
    public static final String defaultClass = "com.eldanex.common.encryption.key.DefaultSecretKey";

    /**
     * Gets the encryption key factory singleton
     *
     * @return encryption key factory singleton.
     */
    public static synchronized EncryptDecryptKeyFactory getInstance()
    {
        return singletonInstance;
    }

    /**
     * This function loads the implementation of encryption class by reading the -DENCRYPTION_KEY_IMPLEMENTATION_CLASS or
     * ENCRYPTION_KEY_IMPLEMENTATION_CLASS environment variable.
     *
     * If neither is defined the default implementation class is used. An exception is thrown if the configured
     * implementation class cannot be loaded or instantiated.
     *
     * @return OTMMSecretKey implementation instance
     * @throws Exception
     *             if the implementation class cannot be loaded
     */
    public OTMMSecretKey getEncryptionKeyImplClass() throws Exception
    {
        OTMMSecretKey keyInstance = null;
        try
        {
            String encryptionKeyClassName = System.getProperty("ENCRYPTION_KEY_IMPLEMENTATION_CLASS", System.getenv("ENCRYPTION_KEY_IMPLEMENTATION_CLASS"));
            if (encryptionKeyClassName == null)
            {
                log.debug("Environment variable ENCRYPTION_KEY_IMPLEMENTATION_CLASS is not defined."
                                + "Using default implementation class for Encryption/Decryption");
                keyInstance = (OTMMSecretKey) Class.forName(defaultClass).newInstance();
            }
            else
            {
                log.debug("Using key loaded from class [" + encryptionKeyClassName + "] defined in ENCRYPTION_KEY_IMPLEMENTATION_CLASS environment variable.");
                keyInstance = (OTMMSecretKey) Class.forName(encryptionKeyClassName).newInstance();
            }
            return keyInstance;
        }
        catch (InstantiationException e)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error("An error occurred while loading encryption implementation class. " + sw.toString());
            throw new Exception("An error occurred while loading encryption implementation class.");
        }
        catch (IllegalAccessException e)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error("An error occurred while loading encryption implementation class. " + sw.toString());
            throw new Exception("An error occurred while loading encryption implementation class. ");
        }
        catch (ClassNotFoundException e)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error("An error occured while loading encryption implementation class. " + sw.toString());
            throw new Exception("An error occured while loading encryption implementation class.");
        }
        catch (Exception ex)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            log.error("An error occured while loading encryption implementation class. " + sw.toString());
            throw new Exception(
                            "Error occurred while reading properties file configured in environment variable ENCRYPTION_KEY_FILE_PATH.");
        }
    }
}
