/*
 * Builds Dozer mappers from a mapping file placed under the base directory given by the
 * "egov.conf" property, and caches each mapper by its full path. GtDozerBeanMapper and
 * DozerBeanMapper instances are kept in two separate maps. Lookups and clearing all lock on this
 * instance. The class also holds the Spring ApplicationContext in a static field, so static code
 * can fetch beans once the container has called setApplicationContext.
 */
package com.alnerex.dozer.util;

import com.alnerex.config.AppConfig;
import com.alnerex.dozer.DozerProperterDescriptorCreation;
import com.alnerex.dozer.GtDozerBeanMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dozer.DozerBeanMapper;
import org.dozer.propertydescriptor.PropertyDescriptorFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class GtDozerUtil implements ApplicationContextAware {
	/**
	 * Keyed by base path plus file name, and read or written only while holding the instance lock.
	 */
	private Map<String, GtDozerBeanMapper> gtDozerBeanMapperMap = new HashMap<String, GtDozerBeanMapper>();
	private Map<String, DozerBeanMapper> dozerBeanMapperMap = new HashMap<String, DozerBeanMapper>();
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GtDozerUtil.class);
	/**
	 * Static so that the static getBean methods can reach the context set through the instance
	 * callback; it is null until that callback runs.
	 */
	private static ApplicationContext context;

	@PostConstruct
	private static void  init(){
		// Registers the custom creation strategy on the global PropertyDescriptorFactory, so it
		// affects every Dozer mapper in the JVM.
		PropertyDescriptorFactory.addPluggedPropertyDescriptorCreationStrategy(
				new DozerProperterDescriptorCreation());
	}
	
	/**
	 * 
	 * @param fileName 相对路径
	 * @return GtDozerBeanMapper对象
	 */
	public GtDozerBeanMapper getGtDozerBeanMapper(String fileName) {
		return getGtDozerBeanMapper(fileName, true);
	}
	
	/**
	 * 
	 * @param fileName 相对路径
	 * @param cache 是否走缓存
	 * @return GtDozerBeanMapper对象
	 */
	public synchronized GtDozerBeanMapper getGtDozerBeanMapper(String fileName, boolean cache) {
		// The base path and file name are joined with no separator, so "/conf/" plus "dozer/a.xml"
		// gives "/conf/dozer/a.xml"; null is returned if either is blank.
		String path = AppConfig.getProperty("egov.conf");
		if (StringUtils.isNotBlank(fileName) && StringUtils.isNoneBlank(path)) {
			String fileFullPath = path + fileName;
			GtDozerBeanMapper dozerMapper = null;
			// When cache is false, a new mapper is built on every call and never stored, and any
			// cached entry for that path stays as it is.
			if(cache){
				dozerMapper = gtDozerBeanMapperMap.get(fileFullPath);
			}
			if (dozerMapper == null) {
				LOGGER.debug("初始化 GtDozerBeanMapper,path=[{}]", fileFullPath);
				List<String> mappings = new ArrayList<String>();
				mappings.add(fileFullPath);
				dozerMapper = new GtDozerBeanMapper();
				// The list always holds one element here, so this check always passes.
				if (CollectionUtils.isNotEmpty(mappings)) {
					dozerMapper.setMappingFiles(mappings);
				}
				if(cache){
					gtDozerBeanMapperMap.put(fileFullPath, dozerMapper);
				}
			}
			return dozerMapper;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param fileName 相对路径
	 * @return DozerBeanMapper对象
	 */
	public DozerBeanMapper getDozerBeanMapper(String fileName) {
		return getDozerBeanMapper(fileName, true);
	}
	
	/**
	 * 
	 * @param fileName 相对路径
	 * @param cache 是否走缓存
	 * @return DozerBeanMapper对象
	 */
	public synchronized DozerBeanMapper getDozerBeanMapper(String fileName, boolean cache) {
		// Same flow as the GtDozerBeanMapper lookup, but with its own map, so one file can have
		// one cached mapper of each type.
		String path = AppConfig.getProperty("egov.conf");
		if (StringUtils.isNotBlank(fileName) && StringUtils.isNoneBlank(path)) {
			String fileFullPath = path + fileName;
			DozerBeanMapper dozerMapper = null;
			if (cache) {
				dozerMapper = dozerBeanMapperMap.get(fileFullPath);
			}
			if (dozerMapper == null) {
				LOGGER.debug("初始化 DozerBeanMapper,path=[{}]", fileFullPath);
				List<String> mappings = new ArrayList<String>();
				mappings.add(fileFullPath);
				dozerMapper = new DozerBeanMapper();
				if (CollectionUtils.isNotEmpty(mappings)) {
					dozerMapper.setMappingFiles(mappings);
				}
				if (cache) {
					dozerBeanMapperMap.put(fileFullPath, dozerMapper);
				}
			}
			return dozerMapper;
		} else {
			return null;
		}
	}
	
	/**
	 * 清空映射对象缓存
	 */
	public void clearMapperCache() {
		// Uses the same lock as the synchronized getters, so clearing cannot interleave with a
		// lookup followed by a put.
		synchronized (this) {
			gtDozerBeanMapperMap.clear();
			dozerBeanMapperMap.clear();
		}
	}

	
	public static Object getBean(String beanId) {
		// Throws instead of returning null, both when the context is not yet set and when the id
		// is unknown.
		if (context == null || !context.containsBean(beanId)) {
			throw new NoSuchBeanDefinitionException(beanId, " not found!");
		}
		return context.getBean(beanId);
	}
	
	public static <T> T getBean(Class<T> clazz) {
		// No context check here, so calling this before the callback throws NullPointerException.
		return context.getBean(clazz);
	}
	
	
	/**
	 * 实现ApplicationContextAware接口的回调方法，设置上下文环境
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		// An instance callback writes the shared static field, so the most recent context set
		// replaces any earlier one.
		GtDozerUtil.context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}
}
