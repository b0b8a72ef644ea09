package com.eldanex.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for looking up strings in resource bundles.
 */
public class ResourceUtils {
    
    private static final Log log = LogFactory.getLog(ResourceUtils.class);
    
    /**
     * Returns a string with base name and given key
     *
     * @param baseName the resource base name.
     * @param key the resource key.
     * @return the string
     */
    public static String getResourceString(String baseName, String key)
    {
        try {
            
            // The lookup goes through the context class loader, so which bundles are visible
            // depends on the calling thread.
            ResourceBundle rb = ResourceBundle.getBundle(
                    baseName, 
                    Locale.getDefault(), 
                    Thread.currentThread().getContextClassLoader());
            
            return rb.getString(key);
        

        } catch (Exception e) {
            
            // Any failure lands here, including a bundle that exists but lacks the key. The
            // message then names the locale even when only the key is missing.
            log.warn("Default locale " + Locale.getDefault().getDisplayName() + " is not present. Falling back to English.");
            
            // The English retry is not guarded. If it also fails, its MissingResourceException
            // reaches the caller.
            return getResourceString(baseName, Locale.ENGLISH, key);
        }
    }

    /**
     * Returns a string with base name and given key and locale
     *
     * @param baseName the resource base name.
     * @param locale the java.util.Locale object
     * @param key the resource key.
     * @return the string
     */
    public static String getResourceString(String baseName, Locale locale, String key)
    {
        ResourceBundle rb = ResourceBundle.getBundle(
                baseName,
                locale, 
                Thread.currentThread().getContextClassLoader());
        
        // Throws MissingResourceException when the key is absent from the bundle and its parent
        // bundles.
        return rb.getString(key);
    }

    /**
     * Returns a string with base name and given key
     *
     * @param baseName the resource base name.
     * @param key the resource key.
     * @param defaultValue the value to return if resource not found
     * @return the string
     */
    public static String getResourceString(String baseName, String key, String defaultValue)
    {
        try {
            return getResourceString(baseName, key);
        }
        catch (MissingResourceException ex) {
            // Only MissingResourceException maps to the default. Other runtime exceptions still
            // propagate.
            return defaultValue;
        }
    }

    /**
     * Returns a string with base name, given key and locale
     *
     * @param baseName the resource base name.
     * @param locale the java.util.Locale object
     * @param key the resource key.
     * @param defaultValue the value to return if resource not found
     * @return the string
     */
    public static String getResourceString(String baseName, Locale locale, String key, String defaultValue)
    {
        try {
            return getResourceString(baseName, locale, key);
        }
        catch (MissingResourceException ex) {
            return defaultValue;
        }
    }

    /**
     * Returns a string searching in the given base names and using given key.
     *
     * @param baseName1 the resource base name 1.
     * @param baseName2 the resource base name 2.
     * @param locale the java.util.Locale object
     * @param key the resource key.
     * @param defaultValue the value to return if resource not found
     * @return the string
     */
    public static String getResourceString(
            String baseName1, String baseName2, Locale locale, String key, String defaultValue)
    {
        try {
            return getResourceString(baseName1, locale, key);
        }
        catch (MissingResourceException ex) {
            try {
                // Reached when either the bundle or the key is missing under the first base name.
                return getResourceString(baseName2, locale, key);
            } catch (MissingResourceException ex1) {
                return defaultValue;
            }
        }
    }    
    
    /**
     * Returns a string by searching in the given directory for the given base
     * and locale.
     * Behaves as follows:
     *   1. Search in given directory
     *   2. If no entry found: return ROOT locale entry in given directory
     *   3. If ROOT locale is not found: throw exception
     *
     * @param localeResoureDir the directory to search in
     * @param baseFileName the base name
     * @param locale the locale
     * @param key the resource key.
     * @return the string
     *
     * @throws MalformedURLException Input directory disallowed in URL format
     * @throws MissingResourceException No entry found for given key in given locale and ROOT locale
     */
    public static String getResourceString(
            File localeResoureDir,
            String baseFileName,
            Locale locale,
            String key)
            throws MalformedURLException, MissingResourceException 
    { 
        ResourceBundle bundle = null;
        String message = null;

        URL[] urls = new URL[] {localeResoureDir.toURI().toURL()};
        // A new loader on each call means the bundle cache, which is keyed by loader, cannot reuse
        // an earlier load from the same directory.
        ClassLoader loader = new URLClassLoader(urls);
        // Throws MissingResourceException if the directory holds no bundle for the base name. This
        // is not caught below.
        bundle = ResourceBundle.getBundle(baseFileName, locale, loader);
        try {
            message = bundle.getString(key);
        }
        catch (MissingResourceException mre)
        {
            log.info("No message resource entry found for key [" + key + 
                            "] , for Locale " + locale.getDisplayName() + 
                            " using bundle " + bundle.getLocale());
            // The resolved bundle is already the root one, so a second lookup would fail the same
            // way.
            if (Locale.ROOT.equals(bundle.getLocale())) {
              throw mre; // mre has message key
            }
            // If the key is absent here too, the root lookup's MissingResourceException
            // propagates.
            bundle = ResourceBundle.getBundle(baseFileName, Locale.ROOT, loader);
            message = bundle.getString(key);
        }

        return message;
    }
    
}
