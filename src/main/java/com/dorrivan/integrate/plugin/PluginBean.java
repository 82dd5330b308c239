/*
 * Holds one plugin entry as filled by XMLParser: its name attribute, the application class and
 * plugin class to create, and its config map.
 */
package com.dorrivan.integrate.plugin;

import java.util.Map;

public class PluginBean {

	private String name;
	private String applicationName;
	private String className;
	private Map<String, String> map;

	public PluginBean() {

	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Null when the entry has no configs element. Since equals and hashCode are not overridden,
	 * PluginManager's map keys these objects by identity.
	 */
	public Map<String, String> getMaps() {
		return map;
	}

	public String getName() {
		return name;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setMaps(Map<String, String> map) {
		this.map = map;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "PluginBean [name=" + name + ", applicationName=" + applicationName + ", className=" + className + ", map=" + map + "]";
	}

}
