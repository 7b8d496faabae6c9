package embl.ebi.AppLabServer;

import embl.ebi.utils.UUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The server settings: the file server.properties shipped beside this class, each key
 * overridden by a JVM system property of the same name (-Dkey=value).
 */
public class ConfigServer implements ConstServer {

    static Properties settings = new Properties ();
    static {
	try {
	    InputStream in = ConfigServer.class.getResourceAsStream ("server.properties");
	    if (in != null) {
		settings.load (in);
		in.close ();
	    }
	} catch (IOException e) {
	    System.err.println ("Cannot read the server settings: " + e);
	}
    }

    /**
     * The value of key, or null when it is not set.
     */
    public static String get (String key) {
	String value = System.getProperty (key);
	return (value != null) ? value : settings.getProperty (key);
    }

    /**
     * Tries path[i] + "." + key in order, then key; e.g. with path {"text.sort", "text"},
     * "text.sort.DEBUG", "text.DEBUG" and "DEBUG".
     */
    public static String get (String key, String[] path) {
	for (int i = 0; i < path.length; i++) {
	    String value = get (path[i] + "." + key);
	    if (value != null) return value;
	}
	return get (key);
    }

    public static String get (String key, String[] path, String dflt) {
	String value = get (key, path);
	return (value == null) ? dflt : value;
    }

    public static boolean getBool (String key, String[] path) {
	return getBool (key, path, false);
    }

    /**
     * An empty value counts as true, so a bare -DDEBUG switches DEBUG on.
     */
    public static boolean getBool (String key, String[] path, boolean dflt) {
	String value = get (key, path);
	if (value == null) return dflt;
	return value.length () == 0 || UUtils.is (value);
    }

    /**
     * The full keys that start with prefix.
     */
    public static Enumeration getStartsWith (String prefix) {
	Vector keys = new Vector ();
	Enumeration en = allProperties ().propertyNames ();
	while (en.hasMoreElements ()) {
	    String key = (String) en.nextElement ();
	    if (key.startsWith (prefix)) keys.addElement (key);
	}
	return keys.elements ();
    }

    /**
     * A copy of all settings, the system properties put over the file's.
     */
    public static Properties allProperties () {
	Properties all = new Properties ();
	all.putAll (settings);
	all.putAll (System.getProperties ());
	return all;
    }
}
