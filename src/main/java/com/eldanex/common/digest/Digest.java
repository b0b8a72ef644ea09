package com.eldanex.common.digest;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains utilities for algorithmically generating message digests (also called "unique
 * hash values"). The single-argument methods hard-code the SHA algorithm.
 */
public class Digest
{
    /** Log output. */
    private static final Log log = LogFactory.getLog(Digest.class);

    /**
     * Shared by all threads and only touched inside the synchronized getNextDigestIndex.
     */
    private static int _digestCount = 0;

    /**
     * Generate a digest for the input using some algorithm.
     * 
     * @param in The input to generate. (Typically a serial number or combination of user ID and some random number.)
     * @param keyVal A label associated to a specific algorithm.
     * @return A hash digest value.
     * @throws TeamsDigestException thrown if processing error occurs.
     */
    public static byte[] makeDigest( String in, String keyVal ) throws TeamsDigestException
    {
        // Every failure, including a null input or an unknown algorithm name, is logged and
        // rethrown as TeamsDigestException. The input is hashed as UTF-8 bytes.
        try {
            // try to find the message digest algorithm by its name
            MessageDigest md = MessageDigest.getInstance(keyVal);

            // try to update the message digest with the encoded string sent
            // as parameter
            md.update(in.getBytes("UTF-8"));

            // if no exception is thrown, the digest will be returned
            return md.digest();
        }
        catch (Exception ex)
        {
            // log the exception with its stacktrace
            log.error("Exception : for " + keyVal + "-" + ex, ex);

            // re-throw an exception to the Digest caller
            throw new TeamsDigestException("Exception : for " + keyVal + "-" + ex.getMessage());
        }
    }

    /**
     * Returns 1 on the first call and wraps from Integer.MAX_VALUE to 0, so values repeat only
     * after about 2^31 calls.
     */
    private static synchronized int getNextDigestIndex()
    {
        if (_digestCount == Integer.MAX_VALUE)
        {
            _digestCount = 0;
        }
        else
        {
            _digestCount++;
        }

        return _digestCount;
    }

    /**
     * Generate a unique digest for the local system from the host address, the current time
     * and a running counter, using the given algorithm.
     * 
     * @param keyVal A label associated to a specific algorithm.
     * @return A hash digest value.
     * @throws TeamsDigestException
     */
    public static byte[] generateUniqueDigest( String keyVal ) throws TeamsDigestException
    {
        try
        {
            StringBuffer buf = new StringBuffer(50).append(InetAddress.getLocalHost().getHostAddress());
            buf.append(System.currentTimeMillis());
            buf.append(getNextDigestIndex());
            // Failures inside makeDigest, such as an unknown algorithm name, arrive as
            // TeamsDigestException rather than UnknownHostException.
            return makeDigest(buf.toString(), keyVal);
        }
        catch (UnknownHostException ex)
        {
            throw new TeamsDigestException("Unknown host: " + ex.getMessage());
        }
    }

    /**
     * Generate a digest for the input using some algorithm. In addition, the digest is returned as a string.
     * 
     * @param in The input to generate. (Typically a serial number or combination of user ID and some random number.)
     * @param keyVal A label associated to a specific algorithm.
     * @return A hash digest value in String format
     * @throws TeamsDigestException thrown if processing error occurs.
     */
    public static String makeStringDigest( String in, String keyVal ) throws TeamsDigestException
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance(keyVal);
            // Uses the platform default charset, so for non-ASCII input the result can differ from
            // makeDigest(String, String), which hashes UTF-8.
            md.update(in.getBytes());
            byte[] digest = md.digest();
            // Only NoSuchAlgorithmException is converted; a null input throws NullPointerException
            // directly.
            return toString(digest);

        }
        catch (NoSuchAlgorithmException ex)
        {
            // log the exception with its stacktrace
            log.error("NoSuchAlgorithmException : for " + keyVal + "-" + ex, ex);

            // re-throw an exception to the Digest caller
            throw new TeamsDigestException("Exception : for " + keyVal + "-" + ex.getMessage());
        }
    }

    /**
     * Generates a String representation of the digest
     * 
     * @param digest the digest byte[]
     * @return String String representation of the digest
     */
    public static String stringifyDigest( byte digest[] )
    {
        return toString(digest);
    }

    private static void hexDigit( PrintWriter p, byte x )
    {
        char c;

        // The mask drops the sign-extension bits of negative bytes, e.g. (byte)0xAF gives nibbles
        // 10 and 15, written as "af".
        c = (char) ((x >> 4) & 0xf);

        if (c > 9)
        {
            c = (char) ((c - 10) + 'a');
        }
        else
        {
            c = (char) (c + '0');
        }

        p.write(c);

        c = (char) (x & 0xf);

        if (c > 9)
        {
            c = (char) ((c - 10) + 'a');
        }
        else
        {
            c = (char) (c + '0');
        }

        p.write(c);

    }

    /**
     * Returns the string representation of the digest.
     * 
     * @return the string representation of the digest.
     */
    public static String toString( byte[] myDigest )
    {
        ByteArrayOutputStream ou = new ByteArrayOutputStream();
        PrintWriter p = new PrintWriter(ou);

        if (null != myDigest)
        {
            for (int i = 0; i < myDigest.length; i++)
            {
                hexDigit(p, myDigest[i]);
            }
        }
        else
        {
            // A null digest yields the literal word "initialized" instead of hex.
            p.print("initialized");
        }

        p.flush();
        // Two lowercase hex characters per byte, e.g. a 20-byte digest gives 40 characters.
        return ou.toString();
    }

    /**
     * Generate a SHA digest for the input, returned as a string.
     * 
     * @param txtForEncoding The input String to generate.
     * @return A hash digest value in String format.
     * 
     */
    public static String makeStringDigest( String txtForEncoding ) throws TeamsDigestException
    {
        MessageDigest md;

        try
        {
            // "SHA" is the standard alias for SHA-1. Like makeStringDigest(String, String), this form
            // hashes the platform default charset bytes, not UTF-8.
            md = MessageDigest.getInstance("SHA");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new TeamsDigestException("Digest:: " + ex.getMessage());
        }

        md.update(txtForEncoding.getBytes());
        return toString(md.digest());
    }

    /**
     * Generate a SHA digest for the input.
     * 
     * @param txtForEncoding The input String to generate.
     * @return A hash digest value.
     * 
     */
    public static byte[] makeDigest( String txtForEncoding ) throws TeamsDigestException
    {
        MessageDigest md;

        try
        {
            md = MessageDigest.getInstance("SHA");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new TeamsDigestException("Digest:: " + ex.getMessage());
        }

        md.update(txtForEncoding.getBytes());
        return md.digest();
    }
}
