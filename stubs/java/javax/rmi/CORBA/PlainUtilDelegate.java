// Stand-in for an RMI-IIOP Util delegate: the one in the javax.rmi.CORBA API jar does not run on
// Java 17, and JacORB asks it for a value's RMI repository id whenever it writes a valuetype.
// Only that id and the value handler are given; the RMI-only members are not implemented.
package javax.rmi.CORBA;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.SendingContext.RunTime;

/**
 * One object serves as both delegate and value handler, so createValueHandler returns itself.
 */
public class PlainUtilDelegate implements UtilDelegate, ValueHandler
{
    public ValueHandler createValueHandler () { return this; }

    public String getRMIRepositoryID (Class c) {
	long suid = 0;
	java.io.ObjectStreamClass osc = java.io.ObjectStreamClass.lookup (c);
	if (osc != null) suid = osc.getSerialVersionUID ();
	// The hash field is fixed at zeros here, unlike the Java-to-IDL mapping, which derives it from
	// the class. A non-serializable class gets UID 0, and UID 42 gives the suffix 2A.
	return "RMI:" + c.getName () + ":0000000000000000:" + Long.toHexString (suid).toUpperCase ();
    }

    public Class loadClass (String name, String codebase, ClassLoader loader) throws ClassNotFoundException {
	return Class.forName (name, false, loader != null ? loader : Thread.currentThread ().getContextClassLoader ());
    }

    public String getCodebase (Class c) { return null; }
    public boolean isCustomMarshaled (Class c) { return false; }
    public RunTime getRunTimeCodeBase () { return null; }
    public Serializable writeReplace (Serializable value) { return value; }
    public RemoteException mapSystemException (SystemException ex) { return new RemoteException (ex.toString (), ex); }
    public RemoteException wrapException (Throwable t) { return new RemoteException (t.toString (), t); }
    public Object copyObject (Object o, ORB orb) { return o; }
    public Object[] copyObjects (Object[] o, ORB orb) { return o; }
    public boolean isLocal (Stub stub) { return false; }
    public Tie getTie (Remote target) { return null; }
    public void unexportObject (Remote target) {}

    public void writeValue (OutputStream out, Serializable value) { throw new NO_IMPLEMENT (); }
    public Serializable readValue (InputStream in, int offset, Class c, String id, RunTime sender) { throw new NO_IMPLEMENT (); }
    public void writeAny (OutputStream out, Object o) { throw new NO_IMPLEMENT (); }
    public Object readAny (InputStream in) { throw new NO_IMPLEMENT (); }
    public void writeRemoteObject (OutputStream out, Object o) { throw new NO_IMPLEMENT (); }
    public void writeAbstractObject (OutputStream out, Object o) { throw new NO_IMPLEMENT (); }
    public void registerTarget (Tie tie, Remote target) { throw new NO_IMPLEMENT (); }
}
