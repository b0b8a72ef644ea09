package com.eldanex.common.encryption.encryption;

/**
 * The database login credentials, as DatabaseLoginDataReader returns them.
 */
public class DatabaseLoginCredentials extends LoginCredentials
{
	public DatabaseLoginCredentials(String p_username, String p_password)
	{
		super(p_username, p_password);
	}
}
