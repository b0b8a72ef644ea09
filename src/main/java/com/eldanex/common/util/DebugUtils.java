package com.eldanex.common.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DebugUtils {
    /**
     * Make and return a string from the given map
     * @param map The unordered map
     * @return The map contents as a string
     */
    public static String makeString(Map map) {
        // For example, {a=1, b=2} gives "Map [a=1,b=2]", in the map's iteration order, with no
        // space after the comma.
        StringBuilder builder = new StringBuilder("Map [");
        
        Set keySet = map.keySet();
        boolean firstEntry = true;
        
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            if (!firstEntry) {
                builder.append(",");
            }
            
            Object keyObject = iterator.next();
            Object valueObject = map.get(keyObject);
        
            // Every key and value must be non-null, since both are turned to text with toString.
            String keyString = keyObject.toString();
            String valueString = valueObject.toString();
            
            builder.append(keyString);
            builder.append("=");
            builder.append(valueString);
            
            firstEntry = false;

        }
        
        builder.append("]");
        
        return builder.toString();
    }
    
}
