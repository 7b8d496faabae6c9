// Stand-in for the old org.omg.PortableServer.ServantActivatorPOA class that JacORB's API jar
// lacks: a servant activator is a local object, so the class only extends the local base.
package org.omg.PortableServer;

public abstract class ServantActivatorPOA extends _ServantActivatorLocalBase
{
}
