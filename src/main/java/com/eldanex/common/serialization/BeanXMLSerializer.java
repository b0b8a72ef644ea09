package com.eldanex.common.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts beans to and from XML, either as strings or through byte streams.
 */
public interface BeanXMLSerializer {
    public <T> T deserializeBean(String xml, Class<T> clz);

    /**
     * Serializes the bean and return XML representation
     * 
     * @param bean bean
     * @return XML representation
     */
    public String serializeBean(Object bean);

    public <T> T deserialize(InputStream in, Class<T> clz);

    public void serialize(OutputStream out, Object bean);
}
