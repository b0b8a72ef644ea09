/*
 * Reads the SMTP credentials file under the teams home directory, decrypts its first line and
 * splits the result into a user name and password. The public method builds the fixed path,
 * delegates to the private overload and stores the result in a static field before returning it.
 */
package com.eldanex.common.encryption.encryption;

import com.eldanex.common.SystemProperty;
import com.eldanex.common.encryption.common.EncryptionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SMTPAuthenticationDataReader
{
    private static final Log log = LogFactory.getLog(SMTPAuthenticationDataReader.class);
    /**
     * Replaced on every call to the public method; it is never read back instead of the file.
     */
    private static SMTPAuthenticationData smtpAuthenticationData;

    public static SMTPAuthenticationData getSMTPAuthenticationData() throws EncryptionException, IOException
    {
        log.trace(">>getSMTPAuthenticationData()");
        final String fileLocation = SystemProperty.getTeamsHome() + "/servers/SMTP_SEC_Srv.cfg";
        smtpAuthenticationData = getSMTPAuthenticationData(fileLocation);
        log.trace("<<getSMTPAuthenticationData()");
        
        return smtpAuthenticationData;
    }

    private static SMTPAuthenticationData getSMTPAuthenticationData(String fileLocation) throws IOException, EncryptionException
    {
        final File smtpSecFile = new File(fileLocation);

        // Opened outside the try, so a missing file's FileNotFoundException reaches the caller
        // directly, with no reader to close.
        final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(smtpSecFile)));
        String fileData = null;
        try
        {
            // Only the first line is decrypted; any later lines are ignored.
            fileData = br.readLine();
        } catch (final IOException e)
        {
            throw new IOException("Error reading file: " + smtpSecFile, e);
        } finally
        {
            try
            {
                br.close();
            } catch (final IOException e)
            {
                // A close failure is only logged, so the line already read is still used.
                log.error("Unable to close stream.", e);
            }
        }

        String data = EncryptDecrypt.decryptString(fileData);
        if (data.indexOf("") > 0)
        {
            data = data.replace("", "\n");
        }
        // Empty tokens are skipped. For example, "admin\nsecret" gives user "admin" and password
        // "secret", while "\nsecret" gives user "secret" and an empty password.
        final StringTokenizer tokens = new StringTokenizer(data, "\n");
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

        return new SMTPAuthenticationData(user, password);
    }

}
