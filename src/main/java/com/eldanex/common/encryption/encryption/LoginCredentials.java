package com.eldanex.common.encryption.encryption;

/**
 * A user name and password, as the readers of the encrypted credential files return them.
 */
public abstract class LoginCredentials
{
	private final String m_username;
	private final String m_password;

	protected LoginCredentials(String p_username, String p_password)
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
