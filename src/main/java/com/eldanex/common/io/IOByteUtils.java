/*
 * Reads the entire remaining contents of a channel or stream into a new byte array; overloads
 * without a size use DEFAULT_BUFFER_SIZE (8192) as chunk size and initial capacity.
 */
package com.eldanex.common.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public final class IOByteUtils {
	public static final int DEFAULT_BUFFER_SIZE = 8192;


	/**
	 * Reads all bytes from a {@link ReadableByteChannel}
	 */
	public static byte[] extractBytesFromChannel(ReadableByteChannel in, int size) throws IOException {
		ByteBuffer bb = ByteBuffer.wrap(new byte[size]);
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			
		// extract bytes
		int read = 0;
		// Each read fills bb from index 0 and the bytes are copied out before clear() resets it;
		// the loop ends on the first read returning 0 or -1 (end of stream).
		do {
			read = in.read(bb);
			if (read > 0) {
				out.write(bb.array(), 0, read);
				bb.clear();
			}
		} while (read > 0);		
		
		return out.toByteArray();
	}
	
	public static byte[] extractBytesFromChannel(ReadableByteChannel in) throws IOException {
		return extractBytesFromChannel(in, DEFAULT_BUFFER_SIZE);
	}
	
	/**
	 * Reads all bytes from a {@link FileChannel}
	 */
	public static byte[] extractBytesFromChannel(FileChannel in) throws IOException {
		// The buffer is sized from the channel's size at call time and filled from its current
		// position; the loop ends once bb is full (read returns 0) or at end of file (-1).
		ByteBuffer bb = ByteBuffer.wrap(new byte[(int)in.size()]);

		// extract bytes
		int read = 0;
		do {
			read = in.read(bb);
		} while (read > 0);		
		
		return bb.array();
	}
	
	/**
	 * Converts an {@link InputStream} into a byte array
	 * @throws IOException 
	 */
	public static byte[] extractBytesFromStream(final InputStream in, final int size) throws IOException {
		BufferedInputStream inBuf = new BufferedInputStream(in, size);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(size);

		// extract bytes
		byte[] buf = new byte[size];
		int read = 0;
		try {
			while ((read = inBuf.read(buf)) > 0)
				byteStream.write(buf, 0, read);
		} finally {
			// Closing the wrapper also closes the caller's stream, even when a read throws.
			inBuf.close();
			byteStream.close();
		}

		return byteStream.toByteArray();
	}
	
	/**
	 * Converts an {@link InputStream} into a byte array
	 */
	public static byte[] extractBytesFromStream(final InputStream in) throws IOException {
		return extractBytesFromStream(in, DEFAULT_BUFFER_SIZE);
	}
}
