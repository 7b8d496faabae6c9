package embl.ebi.AppLabClient;

import embl.ebi.AppLab.AppLabFactory;
import embl.ebi.AppLab.Credentials;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.AppLabMetadataAccessor;
import embl.ebi.AppLabShare.AppLabMetadataAccessorImpl;
import embl.ebi.AppLabShare.StateChangedEventImpl;
import embl.ebi.adaptors.AnyUtils;
import embl.ebi.apptools.BBAppChangeListener;
import embl.ebi.apptools.BBAppState;
import embl.ebi.apptools.BBDataAvailableEvent;
import embl.ebi.apptools.BBDataAvailableListener;
import embl.ebi.apptools.BBDataDefault;
import embl.ebi.apptools.BBDataRequestedListener;
import embl.ebi.apptools.BBEventIdentity;
import embl.ebi.apptools.BBTextViewer;
import embl.ebi.corbatools.TCUtils;
import embl.ebi.tools.BaseCmdLine;
import embl.ebi.tools.Config;
import embl.ebi.tools.Log;
import embl.ebi.utils.AwtUtils;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.GUtils;
import embl.ebi.utils.UUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.omg.CORBA.Any;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.CosPropertyService.MultipleExceptions;
import org.omg.CosPropertyService.Property;
import org.omg.DsLSRAnalysis.AnalysisEvent;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.AnalysisService;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.AnalysisType;
import org.omg.DsLSRAnalysis.InputPropertySpec;
import org.omg.DsLSRAnalysis.OutputPropertySpec;

/**
 * The bean, and the window, for one application of an AppLab server: the input form built
 * from the application's metadata, Run, Reset and Stop, a status line following the events
 * of the running instance, and the results, each in its viewer. Other programs use it as an
 * ALBean, with or without its window.
 */
public class ALBeanClient extends ALAbstractClient implements ALBeanWithGUI
{
  /** Application states (see ALBeanAppState.convertAnalysisState) as shown in the status line. */
  protected static final String[] STATES = { "unknown", "created", "running", "completed",
                                             "terminated by request", "terminated by error" };
  /** The properties read from the command line and propertyChange (see setProperty). */
  protected static final String[] PROPS = { PROP_MODULE, PROP_APP_NAME, PROP_METADATA_XMLFILE, PROP_METADATA_XML,
    PROP_SELF_EXECUTABLE, PROP_IGNORE_RUNNING_EVENTS, PROP_RESULT_FILTER, PROP_WAIT_CAN_BE_USED,
    PROP_PULL_INTERVAL, PROP_CHAINED_INPUT_NAME, PROP_CHAINED_OUTPUT_NAME };

  protected AppLabFactory factory = null;
  protected AnalysisService service = null;
  protected AppLabMetadataAccessor accessor = null;

  protected String moduleName, appName, xmlFile, xml, resultFilter, chainedInputName, chainedOutputName;
  protected boolean selfExecutable = false, ignoreRunningEvents = false, waitCanBeUsed = true;
  protected long pullInterval = 1000;

  /** inputs given by setInput that the form has no field for (all while there is no form): name -> value */
  protected Hashtable inputs = new Hashtable();
  /** execution id -> AnalysisInstance, and execution id -> its push consumer */
  protected Hashtable jobs = new Hashtable(), consumers = new Hashtable();
  protected int executions = 0;
  protected String lastId = "";

  protected ALBeanEventSupport support = new ALBeanEventSupport(this);
  protected Vector availableListeners = new Vector(), requestedListeners = new Vector();

  // the window
  protected JPanel gui = null;
  protected ALDefaultPanel form = null;
  protected JLabel status;
  protected JTabbedPane resultPane;
  protected int shownState = 0;
  /** result name or type -> Vector of {display name, viewer class name} */
  protected Hashtable viewers = new Hashtable();
  protected String primaryViewer = null;
  protected Properties resultTypes = null;
  /** all results of the last execution that ended */
  protected BBDataAvailableEvent[] lastResults = new BBDataAvailableEvent[0];

  public ALBeanClient()
  {
    this(null, null, null);
  }

  /**
   * Reads the connection (see ALAbstractClient; "-alf" names the factory), the user, the
   * project and the properties of ALBean (module, appName, xmlfile, ...) from args.
   */
  public ALBeanClient(String[] args, Log log, Applet applet)
  {
    super(args, applet, log);
    objArg = ALBeanListDefaultImpl.FACTORY_ARG;
    String param;
    if ((param = cmd.getParam(objArg)) != null) setObjectLocation(param);
    for (int i = 0; i < PROPS.length; i++)
      if ((param = cmd.getParam(PROPS[i])) != null) setProperty(PROPS[i], param);

    // the status line, the results and the chained beans follow this bean's own events
    support.addBBAppChangeListener(new BBAppChangeListener() {
      public void appChanged(Object source, BBAppState state, BBEventIdentity id) {
        onAppChange(state, id.toString());
      }
    });
  }

  /**
   * Sets the property of the given name (one of PROPS) from its text.
   */
  protected void setProperty(String name, String val)
  {
    if (name.equals(PROP_MODULE)) setModuleName(val);
    else if (name.equals(PROP_APP_NAME)) setAppName(val);
    else if (name.equals(PROP_METADATA_XMLFILE)) setMetadataXMLFile(val);
    else if (name.equals(PROP_METADATA_XML)) { xml = val; accessor = null; }
    else if (name.equals(PROP_SELF_EXECUTABLE)) setSelfExecutable(Config.getBoolFromString(val));
    else if (name.equals(PROP_IGNORE_RUNNING_EVENTS)) setIgnoreRunningEvents(Config.getBoolFromString(val));
    else if (name.equals(PROP_RESULT_FILTER)) setResultFilter(val);
    else if (name.equals(PROP_WAIT_CAN_BE_USED)) setWaitCanBeUsed(Config.getBoolFromString(val));
    else if (name.equals(PROP_PULL_INTERVAL)) setPullInterval(UUtils.toInt(val));
    else if (name.equals(PROP_CHAINED_INPUT_NAME)) setChainedInputName(val);
    else if (name.equals(PROP_CHAINED_OUTPUT_NAME)) setChainedOutputName(val);
  }

  /**
   * The general properties (see ALAbstractClient) and those of PROPS.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    super.propertyChange(e);
    if (e.getPropertyName() != null && e.getNewValue() != null)
      setProperty(e.getPropertyName(), (String)e.getNewValue());
  }

  //
  // Connecting
  //
  public void connect() throws AppLabException
  {
    if (moduleName == null || appName == null)
      throw new AppLabException("Which application? Give the properties module and appName.");
    factory = ALBeanListDefaultImpl.findFactory(getFindArguments());
    try {
      service = factory.get_service(new Credentials(getUser(), new byte[0], ""), moduleName, appName);
    } catch (Exception e) {
      factory = null;
      throw new AppLabException("No application " + moduleName + "/" + appName + " from the factory (-alf): " + e);
    }
  }

  public boolean isReady()
  {
    return service != null;
  }

  public void disconnect()
  {
    service = null;
    factory = null;
  }

  /** The service, connecting first when needed. */
  protected AnalysisService service() throws AppLabException
  {
    if (!isReady()) connect();
    return service;
  }

  //
  // Information
  //
  public Properties getInputSpec() throws AppLabException
  {
    Properties spec = new Properties();
    try {
      InputPropertySpec[] in = service().get_input_spec();
      for (int i = 0; i < in.length; i++) spec.put(in[i].name, TCUtils.printTC(in[i].type));
    } catch (SystemException e) {
      throw new AppLabException("Cannot get the input specification: " + e);
    }
    return spec;
  }

  public Properties getResultSpec() throws AppLabException
  {
    Properties spec = new Properties();
    try {
      OutputPropertySpec[] out = service().get_output_spec();
      for (int i = 0; i < out.length; i++) spec.put(out[i].name, TCUtils.printTC(out[i].type));
    } catch (SystemException e) {
      throw new AppLabException("Cannot get the result specification: " + e);
    }
    return spec;
  }

  public Properties getInfo() throws AppLabException
  {
    Properties info = new Properties();
    try {
      AnalysisType t = service().get_analysis_type();
      info.put(APP_TYPE, t.type);
      info.put(APP_NAME, t.name);
      info.put(APP_MODULE, moduleName);
      info.put(APP_DESCRIPTION, t.description);
      info.put("supplier", t.supplier);
      info.put("version", t.version);
      info.put("installation", t.installation);
    } catch (SystemException e) {
      throw new AppLabException("Cannot get the application's description: " + e);
    }
    return info;
  }

  /**
   * The metadata given by xml, or else of the file given by xmlfile, or else the server's.
   */
  public AppLabMetadataAccessor getMetadataAccessor() throws AppLabException
  {
    if (accessor == null) {
      String xml = this.xml;
      try {
        if (xml == null) xml = (xmlFile != null ? new String(FileUtils.getBinaryFile(xmlFile)) : service().describe());
      } catch (AppLabException e) {
        throw e;
      } catch (Exception e) {
        throw new AppLabException("Cannot read the metadata of " + appName + ": " + e.getMessage());
      }
      accessor = new AppLabMetadataAccessorImpl(xml);
    }
    return accessor;
  }

  //
  // Inputs; while the window exists, its form holds those it has a field for
  //
  public void setInput(String id, Object value) throws AppLabException
  {
    if (form != null) {
      try {
        form.insertData(id, value);
        return;
      } catch (AppLabException e) {
        // not in the form (e.g. a hidden parameter): it is sent as it is
      }
    }
    inputs.put(id, value);
  }

  public void setInputs(Hashtable values) throws MultipleAppLabException
  {
    Hashtable errors = new Hashtable();
    for (Enumeration en = values.keys(); en.hasMoreElements(); ) {
      String id = (String)en.nextElement();
      try {
        setInput(id, values.get(id));
      } catch (AppLabException e) {
        errors.put(id, e);
      }
    }
    if (errors.size() > 0) throw new MultipleAppLabException("Some inputs were not set.", errors);
  }

  /**
   * Forgets the input, or sets its field of the form back to its default.
   */
  public void removeInput(String id)
  {
    inputs.remove(id);
    if (form != null) {
      try { form.theLayout.dataComponent(id).resetToDefault(); } catch (AppLabException e) { /* not in the form */ }
    }
  }

  /**
   * Removes every input, and resets the form to its defaults.
   */
  public void removeInputs()
  {
    inputs.clear();
    if (form != null) form.resetToDefault();
  }

  //
  // Execution
  //
  public String execute() throws MultipleAppLabException
  {
    return execute(null);
  }

  /**
   * Creates an analysis instance with the user, the project, the form's values, the other
   * inputs set so far and the given ones (in this order, a later value replacing an earlier one),
   * listens to its events and runs it. Returns the execution id.
   */
  public String execute(Hashtable given) throws MultipleAppLabException
  {
    Hashtable all = new Hashtable();
    all.put(PROP_USER, getUser());
    all.put(PROP_PROJECT, getProject());
    try {
      AnalysisService svc = service();
      if (form != null) all.putAll(form.extractAllData());
      all.putAll(inputs);
      if (given != null) all.putAll(given);
      Property[] props = new Property[all.size()];
      int i = 0;
      for (Enumeration en = all.keys(); en.hasMoreElements(); i++) {
        String name = (String)en.nextElement();
        Object value = all.get(name);
        Any any = orb.create_any();
        if (value instanceof String[]) StringSeqHelper.insert(any, (String[])value);
        else any.insert_string(value.toString());
        props[i] = new Property(name, any);
      }
      AnalysisInstance instance = svc.create_analysis(props);
      String id = moduleName + "/" + appName + "#" + (++executions);
      jobs.put(id, instance);
      consumers.put(id, new ALBeanDefaultPushConsumer(orb,
          EventChannelHelper.narrow(instance.get_event_channel()), id, instance, instance,
          support, ignoreRunningEvents));
      lastId = id;
      shownState = 0;
      instance.run();
      return id;
    } catch (MultipleExceptions e) {
      // the server names each refused property as "id * (message)"
      Hashtable errors = new Hashtable();
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < e.exceptions.length; i++) {
        String s = e.exceptions[i].failing_property_name;
        int at = s.indexOf(" * (");
        String id = (at < 0 ? s : s.substring(0, at));
        String msg = (at < 0 ? s : s.substring(at + 4, s.length() - 1));
        errors.put(id, new AppLabException(msg));
        buf.append(id).append(": ").append(msg).append("\n");
      }
      throw new MultipleAppLabException(buf.length() > 0 ? buf.toString()
                                        : "The server could not create the analysis.", errors);
    } catch (Exception e) {
      Hashtable errors = new Hashtable();
      errors.put("execute", e);
      throw new MultipleAppLabException("Running " + appName + " failed: "
          + (e instanceof AppLabException ? e.getMessage() : e.toString()), errors);
    }
  }

  protected AnalysisInstance job(String executionId) throws AppLabException
  {
    AnalysisInstance instance = (AnalysisInstance)jobs.get(executionId);
    if (instance == null) throw new AppLabException("No execution '" + executionId + "'.");
    return instance;
  }

  public void interrupt(String executionId) throws AppLabException
  {
    try {
      job(executionId).terminate();
    } catch (SystemException e) {
      throw new AppLabException("Cannot stop " + executionId + ": " + e);
    }
  }

  /**
   * Blocks in the instance's wait, or, when waitCanBeUsed is false, asks for its state every
   * pullInterval milliseconds, until the execution has ended.
   */
  public void waitForCompletion(String executionId)
  {
    try {
      AnalysisInstance instance = job(executionId);
      if (waitCanBeUsed) instance._wait();
      else while (instance.get_state().value() <= AnalysisState._RUNNING) Thread.sleep(pullInterval);
    } catch (Exception e) {
      error("Waiting for " + executionId + " failed: " + e);
    }
  }

  public BBAppState getStatus(String executionId) throws AppLabException
  {
    AnalysisInstance instance = job(executionId);
    try {
      AnalysisState state = instance.get_state();
      return ALBeanAppState.changeEventToAppState(instance, instance,
                                                  new StateChangedEventImpl("", state, state));
    } catch (SystemException e) {
      throw new AppLabException("Cannot get the state of " + executionId + ": " + e);
    }
  }

  //
  // Results
  //
  public BBDataAvailableEvent getResult(String executionId, String resultId) throws AppLabException
  {
    BBDataAvailableEvent[] results = getResults(executionId, new String[] {resultId});
    if (results.length == 0) throw new AppLabException("No result '" + resultId + "'.");
    return results[0];
  }

  /**
   * The results that pass the result filter.
   */
  public BBDataAvailableEvent[] getResults(String executionId) throws AppLabException
  {
    BBDataAvailableEvent[] all = allResults(executionId, null);
    Vector v = new Vector();
    for (int i = 0; i < all.length; i++) if (passes(all[i].getName())) v.addElement(all[i]);
    BBDataAvailableEvent[] results = new BBDataAvailableEvent[v.size()];
    v.copyInto(results);
    return results;
  }

  public BBDataAvailableEvent[] getResults(String executionId, String[] resultIds) throws AppLabException
  {
    return allResults(executionId, resultIds);
  }

  /**
   * The instance's results (all when names is null). Text and numbers come as Strings,
   * other values as the CORBA Any.
   */
  protected BBDataAvailableEvent[] allResults(String executionId, String[] names) throws AppLabException
  {
    AnalysisInstance instance = job(executionId);
    Property[] props;
    try {
      props = (names == null ? instance.get_results() : instance.get_result(names));
    } catch (SystemException e) {
      throw new AppLabException("Cannot get the results of " + executionId + ": " + e);
    }
    BBDataAvailableEvent[] results = new BBDataAvailableEvent[props.length];
    for (int i = 0; i < props.length; i++) {
      Any any = props[i].property_value;
      int kind = any.type().kind().value();
      boolean text = (kind >= TCKind._tk_short && kind <= TCKind._tk_octet)
        || kind == TCKind._tk_string || kind == TCKind._tk_wstring || kind == TCKind._tk_sequence
        || kind == TCKind._tk_longlong || kind == TCKind._tk_ulonglong;
      BBDataDefault data = new BBDataDefault();
      data.setData(text ? (Object)AnyUtils.anyToString(any) : any);
      results[i] = new BBDataAvailableEvent(this, props[i].property_name, data);
    }
    return results;
  }

  /**
   * The filter is a list of result names separated by blanks; a blank filter lets all pass.
   */
  protected boolean passes(String resultName)
  {
    if (resultFilter == null || resultFilter.trim().length() == 0) return true;
    for (StringTokenizer st = new StringTokenizer(resultFilter); st.hasMoreTokens(); )
      if (st.nextToken().equals(resultName)) return true;
    return false;
  }

  /**
   * Called for each event of an execution: updates the status line; when the execution has
   * ended, shows its results and, when it completed, passes the chained output on.
   */
  protected void onAppChange(BBAppState state, String executionId)
  {
    showStatus(state, executionId);
    if (state.currentState < 3) return;
    BBDataAvailableEvent[] results;
    try {
      results = allResults(executionId, null);
    } catch (AppLabException e) {
      error(e.getMessage());
      return;
    }
    if (executionId.equals(lastId)) {
      lastResults = results;
      showResults();
    }
    for (int i = 0; i < results.length; i++)
      if (state.currentState == 3 && results[i].getName().equals(chainedOutputName)) passOn(results[i]);
  }

  /**
   * Gives the data to each chained bean (a BBDataAvailableListener that is an ALBean) as its
   * chainedInputName input, and executes the beans that are self-executable.
   */
  protected void passOn(BBDataAvailableEvent result)
  {
    Object[] targets = availableListeners.toArray();
    for (int i = 0; i < targets.length; i++) {
      if (!(targets[i] instanceof ALBean)) continue;
      ALBean next = (ALBean)targets[i];
      if (next.getChainedInputName() == null) continue;
      try {
        next.setInput(next.getChainedInputName(), result.getData().getRawData());
        if (next.isSelfExecutable()) next.execute();
      } catch (AppLabException e) {
        error("Chaining " + result.getName() + " failed: " + e.getMessage());
      }
    }
  }

  //
  // Releasing
  //
  public void releaseApp()
  {
    Object[] ids = jobs.keySet().toArray();
    for (int i = 0; i < ids.length; i++) releaseApp((String)ids[i]);
  }

  /**
   * Forgets the execution and stops listening to its events.
   */
  public void releaseApp(String executionId)
  {
    jobs.remove(executionId);
    ALBeanDefaultPushConsumer consumer = (ALBeanDefaultPushConsumer)consumers.remove(executionId);
    if (consumer != null) consumer.disconnect_push_consumer();
  }

  //
  // Properties
  //
  public void setModuleName(String moduleName) { this.moduleName = moduleName; }
  public String getModuleName() { return moduleName; }
  public void setAppName(String appName) { this.appName = appName; }
  public String getAppName() { return appName; }
  public void setMetadataXMLFile(String fileName) { xmlFile = fileName; accessor = null; }
  public String getMetadataXMLFile() { return xmlFile; }

  public void setSelfExecutable(boolean selfExecutable) { this.selfExecutable = selfExecutable; }
  public boolean isSelfExecutable() { return selfExecutable; }
  /** Applies to the executions started afterwards. */
  public void setIgnoreRunningEvents(boolean ignore) { ignoreRunningEvents = ignore; }
  public boolean isIgnoreRunningEvents() { return ignoreRunningEvents; }
  public void setResultFilter(String filter) { resultFilter = filter; showResults(); }

  public void setWaitCanBeUsed(boolean waitCanBeUsed) { this.waitCanBeUsed = waitCanBeUsed; }
  public boolean isWaitCanBeUsed() { return waitCanBeUsed; }
  public void setPullInterval(long pullInterval) { this.pullInterval = pullInterval; }
  public long getPullInterval() { return pullInterval; }

  public void setChainedInputName(String name) { chainedInputName = name; }
  public String getChainedInputName() { return chainedInputName; }
  public void setChainedOutputName(String name) { chainedOutputName = name; }
  public String getChainedOutputName() { return chainedOutputName; }

  //
  // Listeners
  //
  /** Kept only: BBDataRequestedListener has no method to call. */
  public void addBBDataRequestedListener(BBDataRequestedListener l)
  { if (!requestedListeners.contains(l)) requestedListeners.addElement(l); }
  public void removeBBDataRequestedListener(BBDataRequestedListener l)
  { requestedListeners.removeElement(l); }

  /** The ALBeans among them get the chained output (see passOn). */
  public void addBBDataAvailableListener(BBDataAvailableListener l)
  { if (!availableListeners.contains(l)) availableListeners.addElement(l); }
  public void removeBBDataAvailableListener(BBDataAvailableListener l)
  { availableListeners.removeElement(l); }

  public void addBBAppChangeListener(BBAppChangeListener l) { support.addBBAppChangeListener(l); }
  public void removeBBAppChangeListener(BBAppChangeListener l) { support.removeBBAppChangeListener(l); }

  //
  // The window
  //
  public Component getGUI()
  {
    if (gui != null) return gui;
    gui = new JPanel(new BorderLayout());
    status = new JLabel(" ");
    resultPane = new JTabbedPane();
    Component top;
    try {
      form = new ALDefaultPanel(getMetadataAccessor());
      // each input set so far goes into its field, or stays in inputs
      Object[] ids = inputs.keySet().toArray();
      for (int i = 0; i < ids.length; i++) setInput((String)ids[i], inputs.remove(ids[i]));
      top = form;
    } catch (AppLabException e) {
      top = new JMultiLineLabel(e.getMessage());
    }
    JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
    south.add(button("Run", "Run the application with these inputs"));
    south.add(button("Reset", "Put the default values back"));
    south.add(button("Stop", "Stop the last run"));
    south.add(status);
    gui.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, resultPane), BorderLayout.CENTER);
    gui.add(south, BorderLayout.SOUTH);
    return gui;
  }

  protected JButton button(final String label, String toolTip)
  {
    JButton b = new JButton(label);
    b.setToolTipText(toolTip);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (label.equals("Reset")) { removeInputs(); return; }
        // Run and Stop call the server, so not in the event thread
        new Thread() {
          public void run() {
            try {
              if (label.equals("Run")) execute();
              else ALBeanClient.this.interrupt(lastId);
            } catch (AppLabException ex) {
              ALBeanGUIUtils.displayErr(AwtUtils.getTopLevelParent(gui), "Error...",
                                        ex.getMessage(), null, getLog());
            }
          }
        }.start();
      }
    });
    return b;
  }

  /**
   * Shows the state of the last execution; events of other executions, and events arriving
   * after a later state (each event is fired in its own thread), are not shown.
   */
  protected void showStatus(BBAppState state, String executionId)
  {
    if (gui == null || !executionId.equals(lastId) || state.currentState < shownState) return;
    shownState = state.currentState;
    StringBuffer buf = new StringBuffer(executionId).append(": ")
      .append(STATES[state.currentState < STATES.length ? state.currentState : 0]);
    Object event = (state.message == null ? null : state.message.getRawData());
    if (event instanceof AnalysisEvent && !UUtils.isEmpty(((AnalysisEvent)event).message))
      buf.append(" - ").append(((AnalysisEvent)event).message);
    else if (state.currentState >= 3) buf.append(" (exit code ").append(state.exitCode).append(")");
    final String text = buf.toString();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { status.setText(text); }
    });
  }

  /**
   * Shows the last results that pass the filter, each in its viewers: those set for its name,
   * else those set for its type, else an ALTextViewer. The primary viewer is brought to the front.
   */
  protected void showResults()
  {
    if (gui == null) return;
    if (resultTypes == null) {
      try { resultTypes = getResultSpec(); } catch (AppLabException e) { resultTypes = new Properties(); }
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        resultPane.removeAll();
        for (int i = 0; i < lastResults.length; i++) {
          String name = lastResults[i].getName();
          if (!passes(name)) continue;
          Vector v = (Vector)viewers.get(name);
          if (v == null && resultTypes.getProperty(name) != null) v = (Vector)viewers.get(resultTypes.getProperty(name));
          if (v == null) {
            v = new Vector();
            v.addElement(new String[] {name, ALTextViewer.class.getName()});
          }
          for (int j = 0; j < v.size(); j++) {
            String[] viewer = (String[])v.elementAt(j);
            Component c;
            try {
              BBTextViewer tv = (BBTextViewer)Class.forName(viewer[1]).newInstance();
              tv.setData(lastResults[i].getData());
              c = tv;
            } catch (Exception e) {
              c = new JLabel("Viewer " + viewer[1] + " failed: " + e);
            }
            resultPane.addTab(viewer[0], c);
            if (name.equals(primaryViewer) || viewer[0].equals(primaryViewer))
              resultPane.setSelectedComponent(c);
          }
        }
      }
    });
  }

  /**
   * Adds a viewer (a BBTextViewer class) shown under displayName for results of the given
   * name or type.
   */
  public void setViewer(String ntype, String displayName, String className)
  {
    Vector v = (Vector)viewers.get(ntype);
    if (v == null) viewers.put(ntype, v = new Vector());
    v.addElement(new String[] {displayName, className});
    showResults();
  }

  public void removeViewer(String ntype, String displayName)
  {
    Vector v = (Vector)viewers.get(ntype);
    if (v == null) return;
    for (int i = v.size() - 1; i >= 0; i--)
      if (((String[])v.elementAt(i))[0].equals(displayName)) v.removeElementAt(i);
    if (v.isEmpty()) viewers.remove(ntype);
    showResults();
  }

  /**
   * name is a result name or a viewer's display name.
   */
  public void setPrimaryViewer(String name)
  {
    primaryViewer = name;
    showResults();
  }

  //
  // MAIN
  //
  public static void main(String[] args)
  {
    BaseCmdLine cmd = new BaseCmdLine(args, true);
    if (new ALBeanClientUsage(cmd).usage()) System.exit(0);

    JFrame loading = null;
    JLabel progress = new JLabel("Connecting to the AppLab server...");
    try {
      if (!cmd.hasOption("-nop")) {
        loading = new JFrame("ALBean Client");
        loading.getContentPane().add(progress);
        loading.setSize(350, 70);
        loading.setVisible(true);
      }
      GUtils.checkJavaVersion();
      ALBeanClient client = new ALBeanClient(cmd.params, new Log(), null);
      client.connect();
      progress.setText("Building the input form...");
      JPanel clientGUI = (JPanel)client.getGUI();
      JFrame frame = GUtils.createMainFrame(clientGUI, "ALBean Client: "
                                            + client.getModuleName() + "/" + client.getAppName());
      GUtils.showMainFrame(frame, new Dimension(600, 600));
      if (loading != null) loading.dispose();
      if (!cmd.hasOption("-nodebug")) new DebuggingALBeanClient(client, frame);
    } catch (Exception e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }
}
