/*
 * Checks JAXBSerializer round trips of JobBean, both with the bean methods and with the methods
 * that read a job context under TEAMS_HOME.
 */
package com.eldanex.common.serialization;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JAXBSerializerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static JobBean bean()
	{
		JobBean bean = new JobBean();
		// The angle brackets in the name check that the XML escapes them.
		bean.name = "job <1>";
		bean.size = 7;
		return bean;
	}

	@Test
	public void beanRoundTrip()
	{
		JAXBSerializer serializer = new JAXBSerializer();
		String xml = serializer.serializeBean(bean());
		assertTrue(xml.contains("<name>job &lt;1&gt;</name>"));
		JobBean back = serializer.deserializeBean(xml, JobBean.class);
		assertEquals("job <1>", back.name);
		assertEquals(7, back.size);
		// Deserializing null XML gives null.
		assertNull(serializer.deserializeBean(null, JobBean.class));
	}

	@Test
	public void jobsContextRoundTrip() throws Exception
	{
		// The test writes JobBean's package name into data/jobs/context.txt under TEAMS_HOME
		// before it uses serialize and deserialize.
		File jobs = tmp.newFolder("data", "jobs");
		Files.write(new File(jobs, "context.txt").toPath(), Arrays.asList(JobBean.class.getPackage().getName()));
		System.setProperty("TEAMS_HOME", tmp.getRoot().getPath());
		try
		{
			JAXBSerializer serializer = new JAXBSerializer();
			JobBean back = serializer.deserialize(serializer.serialize(bean()), JobBean.class);
			assertEquals("job <1>", back.name);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			serializer.serialize(out, bean());
			// The stream forms round trip the bean as well.
			assertEquals(7, serializer.deserialize(new ByteArrayInputStream(out.toByteArray()), JobBean.class).size);
		}
		finally
		{
			// TEAMS_HOME is cleared even when an assertion fails, so it does not reach other
			// tests.
			System.clearProperty("TEAMS_HOME");
		}
	}
}
