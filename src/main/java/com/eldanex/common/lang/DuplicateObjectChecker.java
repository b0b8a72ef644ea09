package com.eldanex.common.lang;

import java.util.HashSet;

/**
 * Provides an efficient means of determining if an array contains duplicate Objects.
 */
@SuppressWarnings("unchecked")
public final class DuplicateObjectChecker {

	/**
	 * Searches the array for the first duplicate Object and if found returns it, null otherwise.
	 * Performance is near linear for a well-formed hash function (see hashCode()). Elements are
	 * compared (see equals()) against those already in the internal set before they are added.
	 * @param objects Objects compared for duplicity.
	 * @return Duplicated value.
	 */
	public final static Object findFirstDuplicate(Object[] objects) {
		if (objects == null)
			return null;

		HashSet set = new HashSet(objects.length);
		for (int i = 0; i < objects.length; i++) {
			if (set.contains(objects[i]))
				return objects[i];
			
			set.add(objects[i]);
		}
		
		return null;
	}
}
