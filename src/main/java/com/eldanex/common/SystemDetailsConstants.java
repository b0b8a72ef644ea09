/*
 * Holds string keys for system-detail entries; each constant's value is spelled exactly like its
 * own name, so it serves directly as the lookup key.
 */
package com.eldanex.common;

/**
 * <p>List of SystemDetails Constants</p>
 */
public final class SystemDetailsConstants {
    
    /**
     * These are key names, not the details themselves; changing a value changes the key every
     * caller looks up.
     */
    public static final String BUILD_NUMBER = "BUILD_NUMBER"; 
    public static final String BUILD_VERSION = "BUILD_VERSION";
    public static final String BUILD_DATE_STRING = "BUILD_DATE_STRING";  
    public static final String PATCH_VERSION = "PATCH_VERSION"; 
    public static final String OTMM_RESOURCE_ID = "OTMM_RESOURCE_ID";  
    public static final String ALLOW_REMOTE_USER_LOGIN = "ALLOW_REMOTE_USER_LOGIN";
    public static final String NO_SESSION_URL = "NO_SESSION_URL";
    public static final String OTDS_BASE_URL = "OTDS_BASE_URL";
    
}
