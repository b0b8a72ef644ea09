/*
 * Checks IOByteUtils byte extraction from channels and streams, and a round trip through
 * ObjectSerializationUtils.
 */
package com.eldanex.common.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsAllBytes() throws Exception
	{
		// 20000 bytes from a fixed seed, so every run uses the same data.
		byte[] data = new byte[20000];
		new java.util.Random(1).nextBytes(data);

		// Both a channel wrapped around a stream and the stream itself must be read to the very
		// end.
		assertArrayEquals(data, IOByteUtils.extractBytesFromChannel(Channels.newChannel(new ByteArrayInputStream(data))));
		assertArrayEquals(data, IOByteUtils.extractBytesFromStream(new ByteArrayInputStream(data), 100));

		File f = tmp.newFile();
		Files.write(f.toPath(), data);
		// A FileChannel over the same data is covered too, and try-with-resources closes it and
		// its stream.
		try (FileInputStream in = new FileInputStream(f); FileChannel channel = in.getChannel())
		{
			assertArrayEquals(data, IOByteUtils.extractBytesFromChannel(channel));
		}
	}

	@Test
	public void serializesAndDeserializes() throws Exception
	{
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		// Serializing and then deserializing gives back a list equal to the original.
		assertEquals(list, ObjectSerializationUtils.deserializeObject(ObjectSerializationUtils.serializeObject(list)));
	}
}
