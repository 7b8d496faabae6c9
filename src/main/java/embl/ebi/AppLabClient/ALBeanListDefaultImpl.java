package embl.ebi.AppLabClient;

import embl.ebi.AppLab.AppLabFactory;
import embl.ebi.AppLab.AppLabFactoryHelper;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.corbatools.NSWrapper;
import embl.ebi.tools.Log;
import embl.ebi.utils.GException;

import java.applet.Applet;
import java.util.Hashtable;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/**
 * The modules and applications of an AppLab factory. The factory is looked up in the naming
 * service under the name given by "-alf", on the first call that needs it.
 */
public class ALBeanListDefaultImpl extends ALAbstractClient implements ALBeanList
{
  /** The option naming the factory in the naming service. */
  protected static final String FACTORY_ARG = "-alf";

  protected AppLabFactory factory = null;

  public ALBeanListDefaultImpl(String[] args, Log log, Applet applet)
  {
    super(args, applet, log);
    // the superclass has read objArg before it could be set
    objArg = FACTORY_ARG;
    String param = cmd.getParam(objArg);
    if (param != null) setObjectLocation(param);
  }

  public void connect() throws AppLabException
  {
    factory = findFactory(getFindArguments());
  }

  public boolean isReady()
  {
    return factory != null;
  }

  public void disconnect()
  {
    factory = null;
  }

  public String[] getAvailableModules() throws AppLabException
  {
    if (!isReady()) connect();
    try {
      return factory.get_modules();
    } catch (SystemException e) {
      throw new AppLabException("Cannot list the modules of the factory (-alf): " + e);
    }
  }

  public String[] getAvailableApps(String module) throws AppLabException
  {
    if (!isReady()) connect();
    try {
      return factory.get_applications(module);
    } catch (SystemException e) {
      throw new AppLabException("Cannot list the applications of module " + module + ": " + e);
    }
  }

  public Hashtable getAvailableApps() throws AppLabException
  {
    Hashtable apps = new Hashtable();
    String[] modules = getAvailableModules();
    for (int i = 0; i < modules.length; i++)
      apps.put(modules[i], getAvailableApps(modules[i]));
    return apps;
  }

  public ALBean getApp(String module, String name) throws AppLabException
  {
    return getAppWithGUI(module, name);
  }

  /**
   * A new ALBeanClient for the application, with this list's connection, user and project,
   * already connected; its window is built when its getGUI is called.
   */
  public ALBeanWithGUI getAppWithGUI(String module, String name) throws AppLabException
  {
    ALBeanClient bean = new ALBeanClient(null, getLog(), thisApplet);
    bean.setNSLocation(getNSLocationMode(), getNSLocation());
    bean.setObjectLocation(getObjectLocation());
    bean.setUser(getUser());
    bean.setProject(getProject());
    bean.setModuleName(module);
    bean.setAppName(name);
    bean.connect();
    return bean;
  }

  /**
   * Finds the factory through the naming service. The clients' ORB is made on the first call,
   * with the value factories of the valuetypes registered; each push consumer activates the
   * root POA that receives the events (see AbstractPushConsumerPOA).
   */
  static synchronized AppLabFactory findFactory(String[] findArgs) throws AppLabException
  {
    try {
      if (orb == null) {
        ORB o = ORB.init(new String[0], null);
        registerValueFactories(o);
        orb = o;
      }
      return AppLabFactoryHelper.narrow(NSWrapper.findObject(orb, findArgs));
    } catch (GException e) {
      throw new AppLabException(e.getMessage());
    } catch (Exception e) {
      throw new AppLabException("Cannot reach the factory (-alf): " + e);
    }
  }
}
