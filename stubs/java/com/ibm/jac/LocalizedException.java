/*
 * Stand-in for the collector host's API, not the host: an error with a message id, whose text is
 * the catalog's entry for that id or else the default text, formatted with its arguments.
 */
package com.ibm.jac;

public class LocalizedException extends Exception {
    private String id;

    public LocalizedException(String id, String catalog, String defaultText, Object[] args) {
        super(CollectorV2.text(id, catalog, defaultText, args));
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
