package com.eldanex.common.encryption.encryption;

/**
 * The RabbitMQ credentials, as RabbitMQCredentialsReader returns them.
 */
public class RabbitMQCredentials
{
	private final String m_username;
	private final String m_password;

	public RabbitMQCredentials(String p_username, String p_password)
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
