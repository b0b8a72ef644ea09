package com.eldanex.common.encryption.encryption;

/**
 * The AMD login credentials, as AMDLoginDataReader returns them.
 */
public class AMDLoginCredentials extends LoginCredentials
{
	public AMDLoginCredentials(String p_username, String p_password)
	{
		super(p_username, p_password);
	}
}
