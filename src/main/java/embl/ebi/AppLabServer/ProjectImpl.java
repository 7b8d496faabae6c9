package embl.ebi.AppLabServer;

import embl.ebi.AppLab.AuthException;
import embl.ebi.AppLab.Credentials;
import embl.ebi.AppLab.ProjectDef;
import embl.ebi.AppLab.ProjectException;
import embl.ebi.AppLab.ProjectPOA;
import embl.ebi.tools.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.omg.DsLSRAnalysis.AnalysisInstance;

/**
 *	CORBA class for managing Projects.
 */
public class ProjectImpl extends ProjectPOA implements ConstServer
{
	static final String CATEGORY = "CATEGORY";
	static final String DESCRIPTION = "DESCRIPTION";
	static final String PREFSETNAME = "PreferenceSetName";

	/**
	 * id and owner keep these defaults when the constructor receives null.
	 */
	ProjectDef projectDef; 
	String owner = "unknown";
	String id = "default";
	Log log;
	Properties activeResults;

	/**
	 *	ProjectImpl constructor
	 *	@param id project id. Will use "default" if null.
	 *	@param owner user name. Will use "unknown" if null.
	 */
	public ProjectImpl(String id, String owner) throws ProjectException
	{
		if ( id != null )
			this.id = id;
		if ( owner != null )
			this.owner = owner;
		init();
	}

	void init() throws ProjectException
	{
	}

	// ProjectOperations implementations
	/**
	 *	Returns ProjectDef.
	 *	@see ProjectDef
	 */
	public ProjectDef get_project_def()
	{
		return null;
	}

	/**
	 *	Sets ProjectDef.
	 *	@see ProjectDef
	 */
	public void set_project_def(Credentials creds, ProjectDef def) throws ProjectException, AuthException
	{
	}

	/**
	 *	Removes ProjectDef.
	 */
	public void remove_project_def(Credentials creds) throws ProjectException, AuthException
	{
	}

	public AnalysisInstance[] get_analysis_instances()
	{
		return null;
	}

	public void release()
	{
	}

	/* static ones */
	/**
	 *	Executes the project file script. The parameters are:
	 *	- action as first parameter,
	 *	- user.
	 *
	 *	@param action action string
	 *	@param user user name
	 *	@see #execProjectFile(String, String[], String)
	 */
	public static Properties execProjectFile(String action, String user) 
		throws ProjectException
	{
		// Every overload delegates to the four-argument form. This one sends no arguments and no
		// extra environment.
		return execProjectFile(action, new String[0], new Properties(), user);
	}

	/**
	 *	Executes the project file script. The parameters are:
	 *	- action as first parameter,
	 *	- user
	 *	- projID
	 *
	 *	@param action action string
	 *	@param user user name
	 *	@param projID project id
	 *	@see #execProjectFile(String, String)
	 */
	public static Properties execProjectFile(String action, String user, String projID) 
		throws ProjectException
	{
		// The project id reaches the script only as the APPLABPROJECT environment variable. A null
		// projID throws NullPointerException, because Properties rejects null values.
		Properties addProp = new Properties();
		addProp.put("APPLABPROJECT", projID);

		return execProjectFile(action, new String[0], addProp, user);
	}

	/**
	 *	Executes the project file script. The parameters are:
	 *	- action as first parameter,
	 *	- command line,
	 *	- user.
	 *
	 *	@param action action string
	 *	@param cmdline command line arguments
	 *	@param user user name
	 *	@see #execProjectFile(String, String)
	 */
	public static Properties execProjectFile(String action, String[] cmdline, String user) 
		throws ProjectException
	{
		return execProjectFile(action, cmdline, new Properties(), user);
	}

	/**
	 *	Executes the project file script. The parameters are:
	 *	- action as first parameter,
	 *	- command line,
	 *	- additional environment,
	 *	- user.
	 *
	 *	@param action action string
	 *	@param cmdline command line arguments
	 *	@param addEnv additional environment variables
	 *	@param user user name
	 */
	public static Properties execProjectFile(String action, String[] cmdline, Properties addEnv, String user) 
		throws ProjectException
	{
		Log log = new Log("Project management");
		log.setUser(user);
		log.msg("Project file requested: " + action);
		// write ConfigServer.allProperties() as environment
		Properties envProp = ConfigServer.allProperties();
		envProp.put("APPLABUSER", user);
		envProp.put("ACTION", action);
		// add these to environment
		Enumeration en = addEnv.propertyNames();
		while ( en.hasMoreElements() )
		{
			String key = (String) en.nextElement();
			envProp.put(key, addEnv.getProperty(key));
		}

		try
		{
			// The script's result must contain _APPLAB_EXIT_CODE. Without it the script is treated
			// as broken, whatever else it returned.
			Properties result = UtilServer.execProcess(ConfigServer.get("PROJECTFILE"), 
				cmdline, envProp);
			String exitCode = result.getProperty("_APPLAB_EXIT_CODE");
			if ( exitCode == null )
			{
				String msg = "Something is wrong with script " + ConfigServer.get("PROJECTFILE") + ".";
				System.err.println(log.error(user, msg)); 
				throw new ProjectException(msg);
			}
	
			// Any exit code other than the string "0" is a failure. If ERROR_REASON is absent, the
			// message ends in "null".
			if ( ! exitCode.equals("0") )
			{
				String msg = "An error occured when dealing with projects.\n" 
					+ result.getProperty("ERROR_REASON");
				System.err.println(log.error(user, msg));
				// The whole result is dumped to standard error to help diagnose the failed script.
				result.list(System.err);
				throw new ProjectException(msg);
			}
	
			return result;
		}
		catch ( IOException e )
		{
			String msg = "IO error occured when calling script " + ConfigServer.get("PROJECTFILE") + ".\n"
				+ e.getMessage();
			System.err.print(log.error(user, msg)); 
			throw new ProjectException(msg);
		}
	}

	/**
	 *	Executes the project results script for a user's project.
	 *
	 *	@param user user name
	 *	@param projID project id
	 */
	static Properties execResults(String user, String projID) 
		throws ProjectException
	{
		Log log = new Log("Project management");
		log.setUser(user);
		log.msg("Project result requested.");
		// write ConfigServer.allProperties() as environment
		Properties envProp = ConfigServer.allProperties();
		envProp.put("APPLABUSER", user);
		envProp.put("APPLABPROJECT", projID);

		try
		{
			Properties result = UtilServer.execProcess(ConfigServer.get("PROJRESULTS"), 
				new String[0], envProp);
			String exitCode = result.getProperty("_APPLAB_EXIT_CODE");
			if ( exitCode == null )
			{
				String msg = "Something is wrong with script " + ConfigServer.get("PROJRESULTS") + ".";
				System.err.println(log.error(user, msg)); 
				throw new ProjectException(msg);
			}
	
			if ( ! exitCode.equals("0") )
			{
				String msg = "An error occured when dealing with projects.\n" 
					+ result.getProperty("ERROR_REASON");
				System.err.println(log.error(user, msg));
				result.list(System.err);
				throw new ProjectException(msg);
			}
	
			return result;
		}
		catch ( IOException e )
		{
			String msg = "IO error occured when calling script " + ConfigServer.get("PROJRESULTS") + ".\n"
				+ e.getMessage();
			System.err.print(log.error(user, msg)); 
			throw new ProjectException(msg);
		}
	}
}
