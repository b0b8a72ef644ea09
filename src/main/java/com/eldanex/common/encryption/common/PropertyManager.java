/*
 * Loads settings once from the encryption.properties classpath resource and hands the same
 * instance to every caller of getInstance. The key constants name the provider, algorithm, mode
 * and padding entries. Load failures are logged rather than thrown, leaving an empty property set.
 */
package com.eldanex.common.encryption.common;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyManager extends Properties
{
	private static final Log log = LogFactory.getLog(PropertyManager.class);

	private static PropertyManager m_instance = null;
	public static final String m_configFile = "/encryption.properties";
	public static final String provider = "encryption.provider";
	public static final String algorithm = "encryption.algorithm";
	public static final String mode = "encryption.mode";
	public static final String padding = "encryption.padding";

	private PropertyManager()
	{
		InputStream l_inputStream = null;
		try
		{
			l_inputStream = this.getClass().getResourceAsStream(m_configFile);
			super.load(l_inputStream);
		}
		catch (Exception excep)
		{
			// The stack trace is written into a string so the whole trace lands in one error log
			// entry.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			excep.printStackTrace(pw);
			log.error("An error occured while reading encryption properties file. " + sw.toString());
		}
		finally
		{
			try
			{
				// The stream is null when the resource was not found.
				if (l_inputStream != null)
					l_inputStream.close();
			}
			catch (Exception expIgnore)
			{}
		}
	}

	public static PropertyManager getInstance()
	{
		// The instance is built on the first call and reused afterward.
		if (m_instance != null)
			return m_instance;

		m_instance = new PropertyManager();
		return m_instance;
	}

}
