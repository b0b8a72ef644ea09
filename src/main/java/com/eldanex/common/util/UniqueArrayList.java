/*
 * An ArrayList whose two add methods skip any element already present, using a HashSet copy of the
 * contents for a quick membership test.
 */
package com.eldanex.common.util;

import java.util.ArrayList;
import java.util.HashSet;

public class UniqueArrayList extends ArrayList
{
    /**
     * Mirrors the list contents so that add can test membership quickly. Only add, remove and clear
     * update it.
     */
    private HashSet _set = new HashSet();

    public UniqueArrayList()
    {
        super();
    }

    /*
     * -------------------------- Standard Java Collection methods.
     * --------------------------
     */

    public Object get(int index)
    {
        return super.get(index);
    }

    public boolean add(Object o)
    {
        if (!_set.contains(o))
        {
            _set.add(o);
            return super.add(o);
        }
        else
        {
            // A duplicate is dropped, but true is still returned, so callers cannot tell from the
            // result whether the list grew.
            return true;
        }
    }

    public void add(int index, Object element)
    {

        if (!_set.contains(element))
        {
            _set.add(element);
            super.add(index, element);
        }
    }

    public boolean remove(Object o)
    {
        _set.remove(o);
        return super.remove(o);
    }

    public Object remove(int index)
    {
        // Removing by index also takes the element out of the set, so the same value can be added
        // again later.
        Object o = super.remove(index);
        _set.remove(o);
        return o;
    }

    public void clear()
    {
        _set.clear();
        super.clear();
    }
}
