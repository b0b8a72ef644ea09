/*
 * Checks how ConfigurationUtil expands ${...} references.
 */
package com.eldanex.common.config;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigurationUtilTest
{
	@Test
	public void expandsPropertiesAndEnvironmentKeepingUnknown()
	{
		System.setProperty("config.test.name", "X");
		// ${name} becomes the system property and ${env.NAME} becomes the environment variable.
		// Unknown names, an empty env name and empty braces are left exactly as written.
		assertEquals("aXb" + System.getenv("PATH") + "c",
				ConfigurationUtil.expandConfigVariables("a${config.test.name}b${env.PATH}c"));
		assertEquals("${config.test.absent}/${env.CONFIG_TEST_ABSENT}/${env.}/${}",
				ConfigurationUtil.expandConfigVariables("${config.test.absent}/${env.CONFIG_TEST_ABSENT}/${env.}/${}"));
		// Null input comes back as null.
		assertNull(ConfigurationUtil.expandConfigVariables(null));
		System.clearProperty("config.test.name");
	}
}
