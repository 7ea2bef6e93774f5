package com.selnorio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Texts of the library, read from a plain properties file on the class path. A key that the file
 * does not hold is returned as its own text.
 */
public class AtCommonResource implements Serializable {
	/**
	 * The messages and labels of the library, from com/selnorio/utils/messages.properties.
	 */
	public static final AtCommonResource MESSAGE_RESOURCE = new AtCommonResource("messages.properties");

	private Properties texts = new Properties();

	public AtCommonResource(String resourceName) {
		try {
			InputStream in = AtCommonResource.class.getResourceAsStream(resourceName);
			texts.load(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + resourceName + ": " + e.getMessage());
		}
	}

	public String getText(String key) {
		return texts.getProperty(key, key);
	}
}
