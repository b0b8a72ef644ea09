/*
 * A Commons Lang ToStringStyle that puts each field on its own line and leaves out the identity
 * hash code; getStyle creates one shared instance lazily.
 */
package com.eldanex.common.util;

import org.apache.commons.lang.builder.ToStringStyle;

public class CommonToStringStyle extends ToStringStyle {

    private static CommonToStringStyle _style;

    public CommonToStringStyle() {
        super();
        super.setUseIdentityHashCode(false);
        super.setFieldSeparator("\n");
    }

    public static CommonToStringStyle getStyle() {
        if (_style == null) {
            _style = new CommonToStringStyle();
        }
        return _style;
    }

}
