/*
 * Pairs a tag class with service code strings; MfcTagManager activates with the services of the
 * first matcher that fits a detector.
 */
package com.draratro.nfc;

public class TagMatcher {
    private Class tagClass;
    private String[] services;

    public TagMatcher(Class tagClass, String[] services) {
        this.tagClass = tagClass;
        this.services = services;
    }

    protected Class getTagClass() {
        return tagClass;
    }

    protected String[] getServices() {
        return services;
    }
}
