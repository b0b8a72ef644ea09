package com.eldanex.common.encryption.encryption;

/**
 * The database login credentials, as DatabaseLoginDataReader returns them.
 */
public class DatabaseLoginCredentials
{
	private final String m_username;
	private final String m_password;

	public DatabaseLoginCredentials(String p_username, String p_password)
	{
		m_username = p_username;
		m_password = p_password;
	}

	public String getUsername()
	{
		return m_username;
	}

	public String getPassword()
	{
		return m_password;
	}
}
