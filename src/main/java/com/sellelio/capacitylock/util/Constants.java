package com.sellelio.capacitylock.util;

public class Constants {
    /**
     * Server base address with port and no trailing slash; the system property web_url overrides it.
     */
    public final static String web_url = System.getProperty("web_url", "http://203.0.113.10:8080");
}
