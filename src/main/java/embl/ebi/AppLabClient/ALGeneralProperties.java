package embl.ebi.AppLabClient;

import embl.ebi.tools.Log;

/**
 * Properties recognised and used by the App-Lab client package.
 */
public interface ALGeneralProperties
{
  /** Identifies the property specifying the 'current' Application-Lab user. */
  public static final String  PROP_USER = "user";
  
  /** Identifies the property specifying the 'current' App-Lab project. */
  public static final String  PROP_PROJECT = "project";
  
  /**
   * Identifies property protecting the location of persistent data repository 
   * for output data from running processes launched though App-Lab.
   */
  public static final String  PROP_OBJLOC = "objloc";
  
  /** Identifies property where all name-spaces reside. */
  public static final String  PROP_NSLOC  = "nsloc";
  /** Identifies property for selecting mode of working around the registry. */  
  public static final String  PROP_NSLOC_MODE  = "nslocMode";

  /**
   * Sets the name of the user to chain to the Application-Lab. The object will
   * remain anonymous until some tool (e.g. registry) tries to use it for some
   * user-related operations.
   * @param user the name of the user
   * @see #getUser
   */
  public void setUser(String user);
  
  /**
   * Returns the user's name or an empty string if the user is not defined yet.
   */
  public String getUser();
  
  /**
   * Sets the name of the project to work with. 
   * @see #getProject
   */
  public void setProject(String project);
  
  /**
   * Returns the project's name or empty string if not defined (yet).
   */
  public String getProject();
  
  /**
   * Sets the work-around mode when the registry has a temporary problem.
   * @param mode {@code offline | online | auto}:
   * <ul>
   * <li><b>offline:</b> do not contact registry. Works from local copy 
   * maintained at the same location as previously used name service.</li>
   * <li><b>online:</b> try localisation using the remote registry unless the 
   * local name service was chaned in the meantime. If in the latter case, 
   * make an attemp to contact registry and tell the user of its unavailability.</li>
   * <li><b>auto:</b> like <b>online</b> but if registry fails to deliver the new
   * location, fall-back onto the local copy maintained at the same location as 
   * previously used name service</li>
   * </ul>
   * @see #getNSLocationMode
   * @see #setNSLocation(String, String)
   */
  public void setNSLocationMode(String mode);
  
  /**
   * Returns the name service location mode.
   * @see #setNSLocationMode
   */
  public String getNSLocationMode();
  
  /**
   * Sets the location of the local name service.
   * @param relation tells how the name service is related to the invoking tool.
   * Possible values are {@code 'internal'} or {@code "sameasuser"} (as
   * user) or {@code 'external'}.
   * @param loc physical location of the tree; user will be appended to form
   * actual URL for accessing local name service. This parameter cannot be equal 
   * <b>null</b> nor an empty string
   * @throws IllegalArgumentException for non-empty/valid values of 
   * <b>relation</b> the location parameter is anything but a proper URL.
   */
  public void setNSLocation(String relation, String loc);
  
  /**
   * Just like {@link #setNSLocation(String, String)} but the location is 
   * assumed to be exactly the location specified.
   */
  public void setNSLocation(String loc);
  
  /**
   * Retrieves the name service location.
   */
  public String getNSLocation();
  
  /**
   * Sets the location of the local or remote data repository. If the parameter
   * is <b>null</b> or an empty string, nothing is installed.
   * @param loc the physical location of the repository.
   * @see #getObjectLocation
   */
  public void setObjectLocation(String loc);
  
  /**
   * Returns the local or remote data repository or the empty string if the
   * location was never set (but installed).
   * @see #setObjectLocation
   */
  public String getObjectLocation();

  /**
   * Sets the log to be used.
   */
  public void setLog(Log log) ;
}
