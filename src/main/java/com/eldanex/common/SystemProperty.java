package com.eldanex.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A helper class for accessing system specific properties.
 */
public class SystemProperty
{
	private static final Log log = LogFactory.getLog(SystemProperty.class);

    /**
	 * The system property name of the Eldanex home directory.
	 */
	private static final String PROPERTY_TEAMS_HOME = "TEAMS_HOME";
    
	/**
	 * The system property name of the Eldanex repository home directory.
	 */
	private static final String PROPERTY_TEAMS_REPOSITORY_HOME = "TEAMS_REPOSITORY_HOME";

    /**
     * The system property name of the Eldanex debug level.
     */
    private static final String PROPERTY_TEAMS_DEBUG_LEVEL = "TEAMS_DEBUG_LEVEL";

    
	/**
	 * Get a given system property. If the property is not found, a 
     * RuntimeException is thrown. For properties that should always exist, use
     * this method.
	 * @param name the name of the system property to be retrieved.
	 */
	public static String get(String name)
	{
		// An empty value is returned as is; only an absent property throws.
		String value = System.getProperty(name);

		if (value == null)
		{
			throw new RuntimeException("unable to get system property name=[" + name + "]");
		}

		return value;
	}

    /**
     * Get a given system property, but if not found return null instead of 
     * throwing an exception.
     * @param name the name of the system property to be retrieved.
     */
    public static String getOptional(String name)
    {
        String value = System.getProperty(name);

        // The level check avoids building the message when debug logging is off.
        if ((value == null) && log.isDebugEnabled())
        {
            log.debug("unable to get system property name=[" + name + "]");
        }

        return value;
    }
    
    /**
     * Get a given system property. If the property is not found or blank, return the 
     * given default value.
     * @param name the name of the system property to be retrieved.
     * @param defaultValue the default value to use if the value of the system 
     *      property is null or blank.
     */
    public static String get(String name, String defaultValue)
    {
        String value = System.getProperty(name);

        // Unlike the one-argument get, a blank or whitespace-only value counts as missing, e.g. "
        // " yields the default.
        if ((value == null) || (value.trim().isEmpty()))
        {
            if (log.isDebugEnabled())
            {
                log.debug("unable to get system property name=[" + name + "]" +
                        ", so using default value.");
            }
            value = defaultValue;
        }

        return value;
    }
	
	/**
	 * Get the Eldanex home directory system property.
	 */
	public static String getTeamsHome()
	{
		return SystemProperty.get(PROPERTY_TEAMS_HOME);
	}
	
	/**
	 * Get the Eldanex repository home directory system property. If the property
     * is not defined, then null is returned.
	 */
	public static String getOptionalTeamsRepositoryHome()
	{
		return SystemProperty.getOptional(PROPERTY_TEAMS_REPOSITORY_HOME);
	}

    /**
     * Get the Eldanex debug level. It defaults to "9".
     */
    public static String getDebugLevel()
    {
        // "9" is also returned when the property is set but blank.
        return SystemProperty.get(PROPERTY_TEAMS_DEBUG_LEVEL, "9");
    }

	/**
	 * Returns true if the system is a windows environment
	 */
	public static boolean isWindowsEnv() 
	{
		// Case-sensitive substring match on os.name.
		return System.getProperty ("os.name").contains("Windows");
	}

	/**
	 * Returns true if the system is a unix environment
	 */
	public static boolean isUnixEnv() 
	{
		final String osName = System.getProperty ("os.name");
		// Only these two names count. On any other system, such as macOS, both this and
		// isWindowsEnv return false.
		return (osName.contains("SunOS") || osName.contains("Linux"));
	}

}
