package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.AppLabMetadataAccessor;
import embl.ebi.apptools.BBAppChangeListener;
import embl.ebi.apptools.BBAppState;
import embl.ebi.apptools.BBDataAvailableEvent;
import embl.ebi.apptools.BBDataAvailableListener;
import embl.ebi.apptools.BBDataRequestedListener;

import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;

//
// The full interface of the Java bean communicating with an
// application via the AppLab server.
//
public interface ALBean
    extends ALGeneralProperties,
	    PropertyChangeListener,
	    BBDataAvailableListener,
	    BBDataRequestedListener
{

    //
    // Useful constants used when defining application
    //
    String APP_TYPE        = "type";
    /**
     * APP_MODULE and PROP_MODULE share the value "module".
     */
    String APP_NAME        = "name";
    String APP_MODULE      = "module";
    String APP_DESCRIPTION = "description";


    //
    // The names of the properties
    //
    String PROP_MODULE                  = "module";
    /**
     * Each name matches a setter below, e.g. PROP_PULL_INTERVAL and setPullInterval.
     */
    String PROP_APP_NAME                = "appName";
    String PROP_METADATA_XMLFILE        = "xmlfile";
    String PROP_METADATA_XML            = "xml";
    String PROP_SELF_EXECUTABLE         = "selfExecutable";
    String PROP_IGNORE_RUNNING_EVENTS   = "ignoreRunningEvents";
    String PROP_RESULT_FILTER           = "resultFilter";
    String PROP_WAIT_CAN_BE_USED        = "waitCanBeUsed";
    String PROP_PULL_INTERVAL           = "pullInterval";
    String PROP_CHAINED_INPUT_NAME      = "chainedInputName";
    String PROP_CHAINED_OUTPUT_NAME     = "chainedOutputName";


    //
    // Connecting to and disconnecting from the application
    //
    void connect ()
	throws AppLabException;
    
    boolean isReady ();

    void disconnect ();



    //
    // Methods providing information about the application
    //
    
    // Return full specification of inputs that can be used when
    // calling 'execute' methods   
    Properties getInputSpec () 
	throws AppLabException;
    
    // Return full specification of results that can be obtained after
    // execution   
    Properties getResultSpec ()
	throws AppLabException;
    
    // Return general information about the application   
    Properties getInfo ()
	throws AppLabException;



    //
    // Setting and removing inputs
    //
    
    void setInput (String id, Object value)
	throws AppLabException;
    
    /**
     * Unlike setInput, failures here are reported as a MultipleAppLabException.
     */
    void setInputs (Hashtable inputs)
	throws MultipleAppLabException;
    
    void removeInput (String id);
    
    void removeInputs ();
    


    //
    // Execution
    //
    
    String  execute () 
	throws MultipleAppLabException;
    
    String  execute (Hashtable inputs)
	throws MultipleAppLabException;
    
    void    interrupt (String executionId)
	throws AppLabException;

    /**
     * Unlike getStatus, this declares no checked exception.
     */
    void           waitForCompletion (String executionId);
    BBAppState     getStatus (String executionId)
	throws AppLabException;
    
    //
    // Results
    //
    
    BBDataAvailableEvent   getResult (String executionId, String resultId)
	throws AppLabException;
    BBDataAvailableEvent[] getResults (String executionId)
	throws AppLabException;
    BBDataAvailableEvent[] getResults (String executionId, String[] resultIds)
	throws AppLabException;


    // 
    // Destroy or release ...
    //
    void releaseApp ();
    void releaseApp (String executionId);



    //
    // Metadata and application selection
    //
    
    AppLabMetadataAccessor getMetadataAccessor ()
	throws AppLabException;
    
    void setModuleName (String moduleName);
    String getModuleName ();
    void setAppName (String appName);
    String getAppName ();
    void setMetadataXMLFile (String fileName);
    String getMetadataXMLFile ();

	
    //
    // Properties controlling execution, polling and chaining
    //

    // things related to execution
    void    setSelfExecutable (boolean selfExecutable);
    /**
     * In ALBeanDefaultPushConsumer the flag of the same name drops progress events and changes
     * into analysis states 0 and 1.
     */
    void    setIgnoreRunningEvents (boolean ignoreRunningEvents);      
    void    setResultFilter (String filter);
    
    boolean isSelfExecutable ();
    boolean isIgnoreRunningEvents ();

    // things related to polling
    void setWaitCanBeUsed (boolean waitCanBeUsed);
    boolean isWaitCanBeUsed ();
    void setPullInterval (long pullInterval);
    long getPullInterval ();
    
    // things related to chaining
    void setChainedInputName (String name);
    String getChainedInputName ();
    void setChainedOutputName (String name);
    String getChainedOutputName ();

	
    //
    // BBDataRequestedListeners
    //
    void addBBDataRequestedListener (BBDataRequestedListener listener);
    void removeBBDataRequestedListener (BBDataRequestedListener listener);
    
    
    //
    // BBDataAvailableListeners
    //
    void addBBDataAvailableListener (BBDataAvailableListener listener);
    void removeBBDataAvailableListener (BBDataAvailableListener listener);
    
    
    //
    // BBAppChangeListeners
    //
    void addBBAppChangeListener (BBAppChangeListener listener);
    void removeBBAppChangeListener (BBAppChangeListener listener);
}
