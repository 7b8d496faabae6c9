package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;

import java.util.Hashtable;

/**
 * <p>Title: ALBeanList</p>
 * <p>Description: Interface for retrieving the available applications within AppLab</p>
 * <p>Makes available a list of applications associated to modules
 *    and allows for retrieving one of these applications 
 *    (either the standard one or the one with GUI)
 * </p>
 */

public interface ALBeanList extends ALGeneralProperties
{
 /**
  * <p>Establishes the connection with the ALServer.</p>
  *
  */
  public void connect() throws AppLabException;

 /**
  * <p>Checks if the client has connected with the server.</p>
  *
  */
  public boolean isReady();

 /**
  * <p>Disconnects from the ALServer.</p>
  *
  */
  public void disconnect();


  // - - - - - - - - - - - - - - - - - - - - - -

 /**
  * <p>Retrieves the available module names</p>
  *
  */
  public String[] getAvailableModules() throws AppLabException;

 /**
  * <p>Retrieves the available application names in the given module</p>
  *
  */
  public String[] getAvailableApps( final String module ) throws AppLabException;

 /**
  * <p>Retrieves id all the available modules and associated applications</p>
  * <p>The module names are the keys in the Hashtable.
  * The referred values are String[], i.e. the application names</p>
  *
  */
  public Hashtable getAvailableApps() throws AppLabException;


  // - - - - - - - - - - - - - - - - - - - - - -

 /**
  * <p>Gets an ALBean by querying AppLab with the given module and application names</p>
  *
  */
  public ALBean getApp( final String module, final String name ) throws AppLabException;

 /**
  * <p>Gets an ALBeanWithGUI by querying AppLab with the given module and application names</p>
  *
  */
  public ALBeanWithGUI getAppWithGUI( final String module, final String name ) throws AppLabException;

}
