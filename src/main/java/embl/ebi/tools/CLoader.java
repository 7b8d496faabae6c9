package embl.ebi.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Loads classes from the folders and jars of a class path (entries split by
 *	File.pathSeparator); a class not found there comes from the parent, the
 *	loader of this class. The path is searched first, so it should hold only
 *	the extra classes (e.g. input adaptors), not the classes they share with
 *	the program (their interfaces come from the parent). An empty or null
 *	path leaves only the parent.
 */
public class CLoader extends ClassLoader
{
	/** finds the class files of the path only; it defines no class */
	URLClassLoader path;

	public CLoader(String classPath)
	{
		super(CLoader.class.getClassLoader());
		Vector urls = new Vector();
		StringTokenizer st = new StringTokenizer(classPath == null ? "" : classPath, File.pathSeparator);
		while ( st.hasMoreTokens() )
		{
			try
			{
				urls.addElement(new File(st.nextToken()).toURI().toURL());
			}
			catch ( MalformedURLException e )
			{
				// a file name always gives a URL
			}
		}
		URL[] u = new URL[urls.size()];
		urls.copyInto(u);
		path = new URLClassLoader(u, null);
	}

	public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		Class c = findLoadedClass(name);
		if ( c == null )
		{
			URL res = path.findResource(name.replace('.', '/') + ".class");
			if ( res == null )
				return super.loadClass(name, resolve);
			try
			{
				InputStream in = res.openStream();
				byte[] b = in.readAllBytes();
				in.close();
				c = defineClass(name, b, 0, b.length);
			}
			catch ( IOException e )
			{
				throw new ClassNotFoundException(name, e);
			}
		}
		if ( resolve )
			resolveClass(c);
		return c;
	}
}
