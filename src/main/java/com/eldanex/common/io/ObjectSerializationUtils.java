package com.eldanex.common.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Provides methods for serializing and deserializing Objects
 */
public class ObjectSerializationUtils {

	private ObjectSerializationUtils() {
	}
	
	/**
	 * Generates a serialized representation of the object
	 * @param obj Object to serialize.
	 * @return Serialized byte array of object.
	 * @throws IOException
	 */
	public static byte[] serializeObject(Serializable obj) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
		try {
			objStream.writeObject(obj);
		} finally {
			objStream.close();
		}
		return byteStream.toByteArray();
	}
	
	/**
	 * Deserializes byte array into an object.
	 * @param bytes Byte array object to deserialize.
	 * @return Deserialized object.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		ObjectInputStream objStream = new ObjectInputStream(byteStream);
		Object obj = null;
		try {
			obj = objStream.readObject();
		} finally {
			objStream.close();
		}
		return obj;
	}
}
