package com.nortazo.constants;

/**
 * The backend's base URLs. They share one origin, the system property "nortazo.backend", which
 * defaults to this machine's loopback.
 */
public enum URL {
    BASEURL("api/"),
    BASEURL_HOME("home/"),
    BASEURL_EDU_DISCUSSION("discussion/"),
    S3_DISCUSSION_URL("s3/discussion/");

    private final String path;

    URL(String path) {
        this.path = path;
    }

    public String getUrl() {
        return System.getProperty("nortazo.backend", "http://127.0.0.1:8080") + "/" + path;
    }
}
