/*
 * A JAXB root element with two public fields that JAXBSerializerTest round trips.
 */
package com.eldanex.common.serialization;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JobBean
{
	public String name;
	public int size;
}
