/*
 * Stand-in for the collector host's API, not the host: only the members that the collector,
 * any.common and RunCollector call.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class CollectorV2 {
    private Hashtable parameterValues = new Hashtable();

    public abstract String[] getCompatibleOS();

    public abstract int getReleaseNumber();

    public abstract String getDescription();

    public abstract Vector getParameters();

    public abstract CollectorTable[] getTables();

    public abstract Message[] executeV2();

    /**
     * Hands one value of the named parameter over to the collector, as the host does.
     */
    public void addParameterValue(String name, Object value) {
        if (!parameterValues.containsKey(name)) {
            parameterValues.put(name, new Vector());
        }
        ((Vector) parameterValues.get(name)).addElement(value);
    }

    /**
     * A new Vector on every call, empty when no value was handed over, so the collector may change it.
     */
    public Vector getParameterValues(String name) {
        Vector values = (Vector) parameterValues.get(name);
        return values == null ? new Vector() : new Vector(values);
    }

    public void entry(Object owner, String methodName) {
    }

    public void exit(Object owner, String methodName) {
    }

    public void stackTrace(Throwable t, Object owner, String methodName) {
        t.printStackTrace();
    }

    public void logMessage(String id, String catalog, String defaultText, Object[] args) {
        System.err.println(text(id, catalog, defaultText, args));
    }

    public Message errorMessage(String id, String catalog, String defaultText, Object[] args) {
        return errorMessage(new LocalizedException(id, catalog, defaultText, args));
    }

    /**
     * An error result: a message named by the error's id with one row holding its text.
     */
    public Message errorMessage(LocalizedException le) {
        Message msg = new Message(le.getId());
        msg.getDataVector().addElement(new Object[] { le.getMessage() });
        return msg;
    }

    /**
     * The catalog's text under id when it has one, else the id and the default text, formatted with args.
     */
    static String text(String id, String catalog, String defaultText, Object[] args) {
        String pattern = null;
        try {
            pattern = ResourceBundle.getBundle(catalog).getString(id);
        } catch (MissingResourceException mre) {
            pattern = id + " " + defaultText;
        }
        return MessageFormat.format(pattern, args);
    }

    public static class CollectorTable {
        private String name;
        private Vector columns = new Vector();

        public CollectorTable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void addColumn(Column column) {
            columns.addElement(column);
        }

        public Vector getColumns() {
            return columns;
        }

        public static class Column {
            private String name;

            /**
             * The SQL type and length describe the column to the host's database; here only the name is kept.
             */
            public Column(String name, int sqlType, int length) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }
    }
}
