package com.sellelio.capacitylock.util;

public class Constants {
    /**
     * Server base address with port and no trailing slash.
     */
    public final static String web_url = "http://203.0.113.10:8080";
}
