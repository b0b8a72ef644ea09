package com.eldanex.common.encryption.encryption;

/**
 * The SMTP authentication credentials, as SMTPAuthenticationDataReader returns them.
 */
public class SMTPAuthenticationData extends LoginCredentials
{
	public SMTPAuthenticationData(String p_username, String p_password)
	{
		super(p_username, p_password);
	}
}
