/*
 * Cleans the String properties of a bean graph in place, using the XSS rules from a config file.
 * The constructor builds a FilterRule, wraps it in an XssCleaner and caches the skip lists that
 * the reflection walk needs. cleanObject starts cleanData with a fresh identity set. cleanData
 * calls each no-argument "get" method and writes a cleaned String back through the setter with the
 * matching name. It cleans array and map contents in place and recurses into other beans. Maps
 * hand their List values to cleanListData, and all three walkers share the visited set.
 */
package com.eldanex.common.xsscleaner;

import com.eldanex.common.xsscleaner.helper.FilterRule;
import com.eldanex.common.xsscleaner.helper.XssConfigDigester;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectXSSCleaner {

	private static final Log log = LogFactory.getLog(ObjectXSSCleaner.class);

	private static final String GET_STRING = "get";

	private static final String SET_STRING = "set";

	/**
	 * Boxed primitive classes whose getter values are skipped. contains() matches by exact class,
	 * so a subclass or another Number type such as BigDecimal is still walked as a bean.
	 */
	private List<Class<?>> basicDataTypes;
	
	/**
	 * Holds the names of Object's public methods (getClass, hashCode, toString and so on).
	 * getMethodsMap drops these names, so the walk never follows getClass into a Class object.
	 */
	private List<String> excludedMethodList;
	
	private FilterRule rule;
	
	private XssCleaner xssCleaner;

	public ObjectXSSCleaner(String xssConfigFile) {
		// read and initialize the xss config
		createFilterRule(xssConfigFile);
		// The rule must be built before this line, because the cleaner is built from it.
		xssCleaner=new XssCleaner(rule);
		basicDataTypes = getBasicDataTypes();
		// This list must be filled before cleanObject runs, because getMethodsMap reads it for
		// every object.
		excludedMethodList=getExcludedMethodList();
	}
	
	public void cleanObject(Object object){
		log.trace(">>cleanObject(): Starting XSS clean");
		// Visited objects are tracked by identity, not equals(). Two distinct beans that are equal
		// are both cleaned, and each call starts with an empty set.
		cleanData(object, xssCleaner, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		log.trace("<<cleanObject(): Completed XSS clean");
	}
	
	public String cleanString(String text){
		log.trace(">>cleanString(): Starting XSS clean");
		// Null and empty text are returned unchanged without reaching the cleaner.
		if (text != null && !StringUtils.isEmpty(text)) {
			return xssCleaner.clean(text);
		}
		log.trace("<<cleanString(): Completed XSS clean");
		return text;
	}
	
	public String[] cleanStringArray(String[] stringArray){
		log.trace(">>cleanStringArray(): Starting XSS clean");
		String[] cleanStringArray=null;
		// A null or zero-length array yields null. For example, {} returns null, and {"a", null}
		// returns a new two-element array whose second entry stays null.
		if (stringArray != null && stringArray.length>0) {
			cleanStringArray=new String[stringArray.length];
			int i=0;
			for (String s : stringArray) {
				cleanStringArray[i]=cleanString(s);
				i++;
			}
		}
		log.trace("<<cleanStringArray(): Completed XSS clean");
		return cleanStringArray;
	}

	@SuppressWarnings("unchecked")
	private void cleanData(Object object, XssCleaner xssCleaner, Set<Object> visited) {

		// Each object is walked once, so beans that refer to each other do not recurse forever.
		if (object != null && visited.add(object)) {
			Class<?> classObject = object.getClass();
			// The map is keyed by method name, so among overloads only the last one returned by
			// getMethods survives.
			Map<String, Method> methodsMap=getMethodsMap(classObject);
			try {
				for (Method method : methodsMap.values()) {
					String methodName = method.getName();
					if (log.isDebugEnabled()) {
						log.debug("Invoking Method [" + methodName + "] in Class [" + classObject.getName()+ "] to perform XSS clean");
					}
					// Only no-argument getters whose names start with "get" are read, so "is"
					// getters are never examined.
					if (methodName.startsWith(GET_STRING)
							&& method.getParameterTypes().length == 0) {
						Object resultObject = method.invoke(object);
						if (resultObject != null) {
							if (resultObject instanceof String) {
								log.debug("Result object is String type. So, performing xss clean.");
								String resultString = resultObject.toString();
								// Empty strings are neither cleaned nor written back.
								if (!StringUtils.isEmpty(resultString)) {
									String cleanString = xssCleaner.clean(resultString);
									if (log.isDebugEnabled() && !resultString.equalsIgnoreCase(cleanString)) {
										log.debug("User supplied input contain malicious code and it is cleaned with XSS cleaner; before [" + resultString + "], after [" + cleanString + "]");
									}
									Object[] paramArray = new Object[1];
									paramArray[0] = cleanString;
									// The "get" pattern replaces its first match, which is always
									// the prefix here. For example, getName becomes setName.
									String setMethodName = methodName.replaceFirst(GET_STRING, SET_STRING);
									if (log.isDebugEnabled()) {
										log.debug("Invoking Method [" + setMethodName + "] in Class [" + classObject.getName()+ "] to set cleaned data");
									}
									// The setter is found by name alone. If it does not accept a
									// String, invoke throws and the catch below ends this object's
									// walk.
									Method setMethod = methodsMap.get(setMethodName);
									// A read-only property, with no setter, is left as it is.
									if (setMethod != null)
										setMethod.invoke(object, paramArray);
								}
							} else if (resultObject instanceof Object[]) {
								log.debug("Result object is Array type. So, iterating array to perform xss clean.");
								// String elements are replaced by their cleaned text in the array; any
								// other element is walked as a bean. Primitive arrays are not Object[]
								// and fall through to the bean walk, which finds no getters on them.
								Object[] objArray = (Object[]) resultObject;
								// Cleaned elements are written into the array the getter returned;
								// no setter is called for the array.
								for (int i = 0; i < objArray.length; i++) {
									if (objArray[i] instanceof String)
										objArray[i] = cleanString((String) objArray[i]);
									else
										cleanData(objArray[i], xssCleaner, visited);
								}
							} else if (resultObject instanceof Map) {
								cleanMapData(resultObject, xssCleaner, visited);
							} else if (resultObject instanceof Enum<?>) {
								log.info("Skipping XSS cleanup for enum");
							} else if (resultObject instanceof Collection) {
								log.debug("Result object is Collection type. So, it is excluded from XSS clean.");
							} else if (basicDataTypes.contains(resultObject.getClass())) {
								log.debug("Result object is basic type. So, it is excluded from XSS clean.");
							} else {
								cleanData(resultObject, xssCleaner, visited);
							}
						}
					}
				}
			} catch (IllegalArgumentException iare) {
				// Any exception ends the walk of this object at the current method. It is logged
				// and not rethrown, so getters not yet reached stay uncleaned and the caller
				// returns normally.
				log.error("Error occur while valating data to clean XSS content: " + iare.getMessage());
			} catch (IllegalAccessException iae) {
				log.error("Error occur while valating data to clean XSS content: " + iae.getMessage());
			} catch (InvocationTargetException ite) {
				log.error("Error occur while valating data to clean XSS content: " + ite.getMessage());
			} catch (SecurityException se) {
				log.error("Error occur while valating data to clean XSS content: " + se.getMessage());
			} catch (Exception e) {
				log.error("Error occur while valating data to clean XSS content: " + e.getMessage());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void cleanMapData(Object object, XssCleaner xssCleaner, Set<Object> visited) {
		// The map must allow remove and put, because keys and values are changed in place.
		Map<Object, Object> mapObject = (Map<Object, Object>) object;
		Set<?> keySet = mapObject.keySet();
		log.debug("Cleaning both keys and values in Map object");
		// A copy of the keys is walked, because a cleaned key is removed or replaced in the map.
		for (Object keyObject : new ArrayList<Object>(keySet)) {
			Object dataObject = mapObject.get(keyObject);
			if(keyObject != null && keyObject instanceof String){
				String keyString = keyObject.toString();
				if(!StringUtils.isEmpty(keyString)){
					//cleaning for key
					String cleanString = xssCleaner.clean(keyString);
					if (log.isDebugEnabled() && !keyString.equalsIgnoreCase(cleanString)) {
						log.debug("User supplied input contain malicious code and it is cleaned with XSS cleaner; before [" + keyString + "], after [" + cleanString + "]");
					}
	                // A key that cleans to empty has its whole entry removed, and its value is not
	                // examined.
	                if(StringUtils.isEmpty(cleanString)){
	                	mapObject.remove(keyObject); //no valid data so deleting key
	                	continue;
	                } else if(!cleanString.equalsIgnoreCase(keyObject.toString())){ 
	                	// valid data so replace old key with new key
	                	mapObject.remove(keyObject);
	                	// The value moves to the cleaned key. A key that differs only in case is
	                	// kept as it is, for example when "Name" cleans to "name".
	                	mapObject.put(cleanString, dataObject);
	                	keyObject = cleanString;
	                }
				}
			}
			if(dataObject != null){
				if(dataObject instanceof String){
					String dataString = dataObject.toString();
					if(!StringUtils.isEmpty(dataObject.toString())){
						String cleanString = xssCleaner.clean(dataString);
						if(log.isDebugEnabled() && !dataString.equalsIgnoreCase(cleanString))
							log.debug("User supplied input contain malicious code and it is cleaned with XSS cleaner; before [" + dataString + "], after [" + cleanString + "]");
						// The cleaned value is stored under the current key, which is the new key
						// if the key was replaced above. Unlike a key, a value that cleans to
						// empty is kept as an empty string.
						mapObject.put(keyObject, cleanString);
					}
				}else if(dataObject instanceof Map){
					log.debug("Result object is Map type. So, calling cleanMapData()");
					cleanMapData(dataObject,xssCleaner,visited);
				}else if(dataObject instanceof List){
					log.debug("ResultObject is List Type. So, call cleanListaData()");
					cleanListData(dataObject,xssCleaner,visited);
	            }else if (dataObject instanceof Collection) {
					log.debug("Result object is Collection type. So, it is excluded from XSS clean.");
				}else{
					cleanData(dataObject, xssCleaner, visited);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void cleanListData(Object object, XssCleaner xssCleaner, Set<Object> visited) {
		List<Object> listObject = (List<Object>) object;
		log.debug("Iterating list object to perform XSS clean");
		// size() is read on every pass. Each element is replaced at its own index, so the size
		// does not change.
		for (int i=0; i <listObject.size() ; i++) {  
			Object dataObject = listObject.get(i);
			if(dataObject != null){
				if(dataObject instanceof String){
					String dataString = dataObject.toString();
					if(!StringUtils.isEmpty(dataString)){
						String cleanString = xssCleaner.clean(dataString);
						if(log.isDebugEnabled() && !dataString.equalsIgnoreCase(cleanString))
							log.debug("User supplied input contain malicious code and it is cleaned with XSS cleaner; before [" + dataString + "], after [" + cleanString + "]");
						// A String that cleans to empty stays in the list as an empty entry; list
						// entries are never removed.
						listObject.set(i, cleanString);
					}
				}else if(dataObject instanceof Map){
					log.debug("Result object is Map type. So, calling cleanMapData()");
					cleanMapData(dataObject,xssCleaner,visited);
				}else{
					// Any other element, including a nested List, is walked as a bean through its
					// getters.
					log.debug("ResultObject is List Type. So, call cleanListaData()");
					cleanData(dataObject, xssCleaner, visited);
				}
				
			} 
		} 
		
	}
	
	private static List<String> getExcludedMethodList(){
		List<String> excludedMethodList=new ArrayList<String>();
		// getMethods returns each public method of Object, so overloaded names such as wait appear
		// more than once; duplicates do not change the contains() checks.
		for(Method method: Object.class.getMethods()){
			excludedMethodList.add(method.getName());
		}
		return excludedMethodList;
	}

	private static List<Class<?>> getBasicDataTypes() {
		List<Class<?>> ret = new ArrayList<Class<?>>();
		ret.add(Boolean.class);
		ret.add(Character.class);
		ret.add(Byte.class);
		ret.add(Short.class);
		ret.add(Integer.class);
		ret.add(Long.class);
		ret.add(Float.class);
		ret.add(Double.class);
		ret.add(Void.class);
		return ret;
	}
	
	private Map<String, Method> getMethodsMap(Class<?> classObject){
		Map<String, Method> methodsMap=new HashMap<String, Method>();
		Method[] methods = classObject.getMethods();
		for (Method method : methods) {
			if(!excludedMethodList.contains(method.getName())){
				// A later method with the same name overwrites the earlier entry.
				methodsMap.put(method.getName(), method);
			}
		}
		return methodsMap;
	}

	private void createFilterRule(String xssConfigFile) {
		log.trace("Reading XSS config " + xssConfigFile);
		// A null path skips parsing, and the check below then supplies the default rule.
		if (xssConfigFile != null) {
			log.trace("XSS config file found.");
			// Instantiate the digester with the config
			XssConfigDigester digester = new XssConfigDigester(xssConfigFile);
			try {
				// Digest the config
				this.rule = digester.digest();
			} catch (Exception e) {
				log.error("Error parsing configuration file", e);
				// If there was an error parsing the XML configuration, use the
				// default configuration
				rule = new FilterRule();
			}

		}
		// This also covers a digest that returned null, so rule is never null after this method.
		if (rule == null) {
			rule = new FilterRule();
			log.trace("XSS config file WEB-INF/xss-config.xml not found. Using default filtering");
		}
	}

}
