package com.eldanex.common.encryption.key;

/**
 * The default secret key - an empty string.
 *
 */
public class DefaultSecretKey implements OTMMSecretKey
{

	public static final char[] m_key = { };

	/**
	 * @return a copy of the default key.
	 */
	@Override
	public char[] getKey()
	{
		final char[] l_keyBytes = new char[m_key.length];
		for (int x = 0; x < m_key.length; x++)
		{
			l_keyBytes[x] = m_key[x];
		}

		return l_keyBytes;
	}
}
