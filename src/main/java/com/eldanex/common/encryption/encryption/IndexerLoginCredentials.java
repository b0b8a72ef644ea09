package com.eldanex.common.encryption.encryption;

/**
 * The indexer login credentials, as IndexerLoginDataReader returns them.
 */
public class IndexerLoginCredentials extends LoginCredentials
{
	public IndexerLoginCredentials(String p_username, String p_password)
	{
		super(p_username, p_password);
	}
}
