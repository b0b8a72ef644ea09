package com.eldanex.common.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Utility class to encode and decode the file name part of a url.
 */
public class URLEncodedUtils
{

    /** URL Encode format */
    private static final String ENCODE_FORMAT = "UTF-8";

    /** forward slash */
    private static final String SLASH_SEPERATOR = "/";

    /**
     * Checks if passed url is encoded.
     * 
     * @param url
     *            url to check
     * @param fileName
     *            video file name
     * @return true if the file name at the end of the url differs from the given one, else false
     */
    public static boolean isURLEncoded(String url, String fileName)
    {
        // Compares only the part after the last slash, minus its extension, e.g.
        // ".../my%20clip.mp4" gives "my%20clip". With no slash the result is false.
        int videoNameIndex = url.lastIndexOf(SLASH_SEPERATOR);
        String name = null;
        // if the url format contains the video file name at the end
        if (videoNameIndex != -1)
        {
            name = url.substring(videoNameIndex + 1);
            name = FilenameUtils.removeExtension(name);
            // check if the url contains the video file name unchanged
            if (!fileName.equals(name))
                return true;
        }
        return false;

    }

    /**
     * Encode the passed url.
     * 
     * @param url
     *            Url to encode
     * @return encoded url
     * @throws UnsupportedEncodingException 
     */
    public static String encodeURL(String url) throws UnsupportedEncodingException
    {

        if (StringUtils.isBlank(url))
            return url;

        int videoNameIndex = url.lastIndexOf(SLASH_SEPERATOR);
        
        // if the url format contains the video file name at the end
        if (videoNameIndex != -1)
        {
            String encodeFileName;
            // Only the last path segment is encoded. URLEncoder writes spaces as '+' and a literal
            // '+' as "%2B", so the following replace turns only spaces into "%20".
            encodeFileName = URLEncoder.encode(url.substring(videoNameIndex + 1), ENCODE_FORMAT);
            // resolve the '+' issue
            encodeFileName = encodeFileName.replace("+", "%20");
            url = url.substring(0, videoNameIndex + 1).concat(encodeFileName);
        }
        // With no slash, or with a trailing slash, the URL comes back unencoded.
        return url;
    }

    /**
     * Decode the passed url.
     * 
     * @param url
     *            Url to decode
     * @return decoded url
     * @throws UnsupportedEncodingException 
     */
    public static String decodeURL(String url) throws UnsupportedEncodingException
    {

        if (StringUtils.isBlank(url))
            return url;

        int videoNameIndex = url.lastIndexOf(SLASH_SEPERATOR);

        // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed "%"
        // escape. Earlier segments are left as they are.
        if (videoNameIndex != -1)
            url = url.substring(0, videoNameIndex + 1).concat(
                    URLDecoder.decode(url.substring(videoNameIndex + 1), ENCODE_FORMAT));

        return url;
    }

}
