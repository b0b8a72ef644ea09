package com.eldanex.common.encryption.encryption;

/**
 * The SMTP authentication credentials, as SMTPAuthenticationDataReader returns them.
 */
public class SMTPAuthenticationData
{
	private final String m_username;
	private final String m_password;

	public SMTPAuthenticationData(String p_username, String p_password)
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
