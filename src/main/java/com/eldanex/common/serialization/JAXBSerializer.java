/*
 * Converts beans to and from XML with JAXB through two static context caches shared by every
 * instance and thread. serializeBean and deserializeBean build a context from the bean's own class
 * through getContext. serialize, both deserialize overloads and the stream serialize instead build
 * one from the package list in the jobs context file, through getContextForJobs and
 * readPackagesFromFile. Every read path parses through a StAX reader with external entities and
 * DTDs turned off, and JAXB or XMLStream failures come back as RuntimeException. A null xml, input
 * stream or bean makes the value-returning methods return null without touching JAXB.
 */
package com.eldanex.common.serialization;

import com.eldanex.common.SystemProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JAXBSerializer implements BeanXMLSerializer {

	private static final Log log = LogFactory.getLog(JAXBSerializer.class);

	/**
	 * Keyed by class name. Each context here is built from every package in the jobs package list,
	 * not from the class alone. Concurrent, since all instances and threads share it.
	 */
	private static Map<String, JAXBContext> contextHashMap = new ConcurrentHashMap<String, JAXBContext>();

	/**
	 * Keyed by the Class object itself, and each context here knows only that class and the types
	 * it statically reaches, so serializeBean and deserializeBean handle only beans within that
	 * reach.
	 */
	private static Map<Class<?>, JAXBContext> contextCache = new ConcurrentHashMap<Class<?>, JAXBContext>();

	/**
	 * Colon-joined package names from context.txt; because it is static, once it holds a non-empty
	 * value the file is not read again while this class stays loaded.
	 */
	private static String packageList;

	@Override
	@SuppressWarnings("unchecked")
	public <T> T deserializeBean(String xml, Class<T> clz) {
		log.debug("Deserializing :" + clz.getName() + "  -  " + xml);
		T result = null;

		// A null xml skips parsing entirely and the method returns null.
		if (xml != null) {
			try {
				JAXBContext jaxBContext = getContext(clz);
				// A new Unmarshaller is made on each call because JAXB unmarshallers are not
				// thread-safe, while the cached context they come from is shared.
				Unmarshaller marshaller = jaxBContext.createUnmarshaller();
				XMLInputFactory xif = XMLInputFactory.newFactory();
				// Both properties are set before the reader is created, so the parser neither
				// resolves external entity references nor processes DOCTYPE declarations in the
				// incoming text.
				xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
				xif.setProperty("javax.xml.stream.supportDTD", false);
				XMLStreamReader xsr = xif.createXMLStreamReader(new StringReader(xml));
				// The cast to T is unchecked, so a root element of another type is not caught
				// here; it shows up as a ClassCastException where the caller uses the result.
				result = (T) marshaller.unmarshal(xsr);
			} catch (JAXBException e) {
				throw new RuntimeException("Could not deserailize xml to " + clz, e);
			} catch (XMLStreamException e) {
				throw new RuntimeException("Could not deserailize xml to " + clz, e);
			}
		}
		log.debug("Deserializing complete." + result);
		return result;
	}

	@Override
	public String serializeBean(Object bean) {
		String result = null;
		if (bean != null) {
			log.debug("Serializing :" + bean.getClass().getName());
			Writer writer = new StringWriter();
			try {
				JAXBContext jaxBContext = getContext(bean.getClass());
				Marshaller marshaller = jaxBContext.createMarshaller();
				marshaller.marshal(bean, writer);
			} catch (JAXBException e) {
				throw new RuntimeException("Could not serailize " + bean.getClass(), e);
			}
			result = writer.toString();
			log.debug("XML Result: " + result);

		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T deserialize(InputStream in, Class<T> clz) {
		log.debug("Deserializing :" + clz.getName() + "  -  ");
		T result = null;

		if (in != null) {
			try {
				// Decoding through a UTF-8 Reader fixes the character set, so an encoding named in
				// the XML declaration does not decide how the bytes are read.
				InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
				// Unlike deserializeBean, this uses the package-list context, so the root element
				// must map to a type known in one of the listed packages.
				JAXBContext jaxBContext = getContextForJobs(clz);
				Unmarshaller marshaller = jaxBContext.createUnmarshaller();
				XMLInputFactory xif = XMLInputFactory.newFactory();
				xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
				xif.setProperty("javax.xml.stream.supportDTD", false);
				XMLStreamReader xsr = xif.createXMLStreamReader(inputStreamReader);
				// The stream is not closed here; the caller opened it and keeps ownership of it.
				result = (T) marshaller.unmarshal(xsr);
			} catch (JAXBException e) {
				log.error("Could not deserailize xml to ", e);
				throw new RuntimeException("Could not deserailize xml to " + clz, e);
			} catch (XMLStreamException e) {
				log.error("Could not deserailize xml to ", e);
				throw new RuntimeException("Could not deserailize xml to " + clz, e);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		log.debug("Deserializing complete." + result);
		return result;
	}

	/**
	 * Works like serializeBean, except that the context comes from the package list rather than
	 * the bean's class.
	 */
	public String serialize(Object bean) {
		String result = null;
		if (bean != null) {
			log.debug("Serializing :" + bean.getClass().getName());
			Writer writer = new StringWriter();
			try {
				JAXBContext jaxBContext = getContextForJobs(bean.getClass());
				Marshaller marshaller = jaxBContext.createMarshaller();
				marshaller.marshal(bean, writer);
			} catch (JAXBException e) {
				throw new RuntimeException("Could not serailize " + bean.getClass(), e);
			}
			result = writer.toString();
			log.debug("XML Result: " + result);

		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T deserialize(String xml, Class<T> clz) {
		log.debug("Deserializing :" + clz.getName() + "  -  " + xml);
		T result = null;

		if (xml != null) {
			try {
				JAXBContext jaxBContext = getContextForJobs(clz);
				Unmarshaller marshaller = jaxBContext.createUnmarshaller();

				XMLInputFactory xif = XMLInputFactory.newFactory();
				xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
				xif.setProperty("javax.xml.stream.supportDTD", false);
				XMLStreamReader xsr = xif.createXMLStreamReader(new StringReader(xml));
				result = (T) marshaller.unmarshal(xsr);
			} catch (JAXBException e) {
				throw new RuntimeException("Could not deserailize xml to " + clz, e);
			} catch (XMLStreamException e) {
				throw new RuntimeException("Could not deserailize xml to " + clz, e);
			}
		}
		log.debug("Deserializing complete." + result);
		return result;
	}

	@Override
	public void serialize(OutputStream out, Object bean) {
		// A null stream makes this method write nothing and throw nothing.
		if (out != null) {
			try {
				JAXBContext jaxBContext = getContextForJobs(bean.getClass());
				Marshaller marshaller = jaxBContext.createMarshaller();
				// Marshalling to a byte stream uses JAXB's default UTF-8 encoding, which matches
				// the UTF-8 decoding in deserialize(InputStream).
				marshaller.marshal(bean, out);
			} catch (JAXBException e) {
				log.error("Could not serailize ", e);
				throw new RuntimeException("Could not serailize " + bean.getClass(), e);
			}
		}
	}

	/**
	 * Gets the context.
	 * 
	 * @param clz the clz
	 * @return the context
	 * @throws JAXBException
	 *             the JAXB exception
	 */
	private JAXBContext getContext(Class<?> clz) throws JAXBException {
		// On a miss, this builds a context for clz alone and stores it, so each class normally
		// pays the build cost only once.
		JAXBContext context = contextCache.get(clz);
		if (context == null) {
			log.info("Initializing new Context for :" + clz.getName());
			context = JAXBContext.newInstance(clz);
			contextCache.put(clz, context);
		}
		return context;
	}

	/**
	 * Gets the context.
	 * 
	 * @param clz the clz
	 * @return the context
	 * @throws JAXBException
	 *             the JAXB exception
	 */
	private JAXBContext getContextForJobs(Class<?> clz) throws JAXBException {
		// The lookup is by class name, but a miss always builds from the full package list and
		// never from clz; clz only chooses the cache slot that holds the result.
		JAXBContext context = contextHashMap.get(clz.getName());
		if (context == null) {
			log.info("Initializing new Context for :" + clz.getName());
			context = JAXBContext.newInstance(readPackagesFromFile());
			contextHashMap.put(clz.getName(), context);
		}
		return context;
	}

	private String readPackagesFromFile() throws JAXBException {
		if(packageList == null || packageList.isEmpty()) {
			try {
				// Expects one package name per line in context.txt under the teams home directory.
				List<String> lines = Files.readAllLines(Paths.get(SystemProperty.getTeamsHome() + "/data/jobs/context.txt"), StandardCharsets.UTF_8);

				StringBuilder sb = new StringBuilder(1024);
				for (String line : lines) {
					sb.append(line);
					sb.append(":");
				}

				// This joins the lines with colons, the separator that
				// JAXBContext.newInstance(String) expects. For example, the lines com.a.jobs and
				// com.b.jobs build com.a.jobs:com.b.jobs:, and the substring drops the trailing
				// colon to give com.a.jobs:com.b.jobs.
				packageList = sb.toString().substring(0, sb.toString().length() - 1);
			} catch (IOException e) {
				log.error("Error while reading list of packages for JAXBContext ", e);
				// Wrapping the IOException in a JAXBException lets the callers' existing JAXB
				// catch blocks turn it into the same RuntimeException.
				throw new JAXBException("Error while reading list of packages for JAXBContext", e);
			}
		}
		return packageList;
	}

}
