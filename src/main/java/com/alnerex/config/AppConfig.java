package com.alnerex.config;

/**
 * Application settings, read from the JVM system properties (-Dkey=value).
 */
public class AppConfig {

    public static String getProperty(String key) {
        return System.getProperty(key);
    }
}
