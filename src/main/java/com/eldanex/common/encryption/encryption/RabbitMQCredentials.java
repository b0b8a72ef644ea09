package com.eldanex.common.encryption.encryption;

/**
 * The RabbitMQ credentials, as RabbitMQCredentialsReader returns them.
 */
public class RabbitMQCredentials extends LoginCredentials
{
	public RabbitMQCredentials(String p_username, String p_password)
	{
		super(p_username, p_password);
	}
}
