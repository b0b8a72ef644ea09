package com.eldanex.common.security.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * SQL QUery cleanser
 */
public class SQLQueryCleanser {

    /**
     * Validates the Database Object Name.
     * 
     * @param doaName the Database Object Name
     * 
     * @return true if it is valid, otherwise false
     */
    public static boolean isValidDatabaseObjectIdentifier(String doaName) {

        // Besides letters, digits and combining marks, only these three symbols may appear in a
        // name.
        Set<Character> validDOAChars = new HashSet<Character>(Arrays.asList('#', '$', '_'));

        // An empty name has no character to reject and returns true; a null name throws.
        for (char c : doaName.toCharArray()) {
            if (!(Character.isLetter(c) || Character.isDigit(c) || Character.getType(c) == Character.COMBINING_SPACING_MARK
                    || Character.getType(c) == Character.NON_SPACING_MARK || validDOAChars.contains(c))) {
                return false;
            }
        }

        return true;

    }
}
