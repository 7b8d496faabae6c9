package embl.ebi.AppLabShare;

import embl.ebi.adaptors.AdaptorException;
import embl.ebi.adaptors.AnyUtils;
import embl.ebi.adaptors.CORBAdaptor;
import embl.ebi.adaptors.CORBAdaptorBasicForLists;
import embl.ebi.adaptors.OutputDef;
import embl.ebi.corbatools.TCUtils;
import embl.ebi.tools.Log;
import embl.ebi.utils.GException;
import embl.ebi.utils.UUtils;
import embl.ebi.xml.TagTracer;
import embl.ebi.xml.XMLHandler;
import embl.ebi.xml.XMLUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.DsLSRAnalysis.AnalysisType;
import org.omg.DsLSRAnalysis.InputPropertySpec;
import org.omg.DsLSRAnalysis.OutputPropertySpec;
import org.xml.sax.AttributeList;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
Basic implementation of AppLabMetadataAccessor - a SAX handler reading
metadata in the xml format defined in AppLab
@see AppLabMetadataAccessor
<PRE>
<DsLSRAnalysis>
    <analysis type num=1 name version description pdd>
        <analysis_extension>
            <app_info category platform release developer developer_email maintenance_email citation licence>
                <option name value/>
            </app_info>
            <parameter type id>
                <option name value/>
                <allowed />
                <prompt/>
                <description/>
                <help/>
                <default />
                <condition owner verlevel write read lock/>
                <base type id>
                    <option name value/>
                    <condition owner level write read lock/>
                </base>
                <standard type id>
                    <option name value/>
                    <condition owner level write read lock/>
                    <list_item value shown_as type level>
                    </list_item>
                    <repeatable min max>
                        <option name value/>
                        <condition owner level write read lock/>
                    </repeatable>
                    <list name type slice>
                        <list_item value shown_as type level>
                        </list_item>
                        <condition owner level write read lock/>
                        <list_defaults value/>
                    </list>
                </standard>
                <choice radiotype grouptype type id >
                    <option name value/>
                    <condition owner level write read lock/>
                    <base type id>
                        <option name value/>
                        <condition owner level write read lock/>
                    </base>
                </choice>
                <choice_list grouptype type id >
                    <option name value/>
                    <condition owner level write read lock/>
                    <base type id>
                        <option name value/>
                        <condition owner level write read lock/>
                    </base>
                </choice_list>
            </parameter>
            <event method file launcher retry exit caption refresh autoquit wait cannotquit>
                <option name value/>
                <condition owner level write read lock/>
                <action num type method file launcher caption refresh autoquit wait cannotquit>
                    <option name value/>
                    <condition owner level write read lock/>
                </action>
            </event>
        </analysis_extension>
        <input name type mandatory>
            <allowed />
            <prompt/>
            <description/>
            <default />
        </input>
        <output name type >
            <default />
        </output>
    </analysis>
</Dsl...>
</PRE>
@see ParamDef
*/
public class AppLabMetadataAccessorImpl extends XMLHandler implements AppLabMetadataAccessor, ConstProperties {
  protected AnalysisDef _app;
  protected ParamDef[] _params;
  protected EventDef _event;
  protected AnalysisType _type;
  protected InputPropertySpec[] _inputs;
  protected OutputPropertySpec[] _outputs;

  private final static String errMsg = "No metadata available.";

  protected AppLabMetadataAccessorImpl() {
  }

  /**
   * Only XML, parser or I/O errors throw here. A document that parses but fails checkAppLab shows
   * up later, when the analysis, event or parameter getters throw.
   */
  public AppLabMetadataAccessorImpl( String metadata) throws AppLabException {
    load( metadata );
  }

  public AppLabMetadataAccessorImpl( URL metadata) throws AppLabException {
    load( metadata );
  }

  /**
   * Null until a parse has passed checkAppLab.
   */
  public AnalysisDef getAnalysisDef() throws AppLabException {
    if(_app == null)
      throw new AppLabException("Asking for AnalysisDef. " + errMsg);
    return _app;
  }

  public ParamDef[] getParamDefs() throws AppLabException {
    if(_params == null)
      throw new AppLabException("Asking for ParamDefs. " + errMsg);
    return _params;
  }

  public EventDef getEventDef() throws AppLabException {
    if(_event == null)
      throw new AppLabException("Asking for EventDef. " + errMsg);
    return _event;
  }

  public AnalysisType type() throws AppLabException {
    if(_type == null)
      throw new AppLabException("Asking for AnalyisType. " + errMsg);
    return _type;
  }

  public InputPropertySpec[] input_metadata() throws AppLabException {
    if(_inputs == null)
      throw new AppLabException("Asking for InputPropertySpec. " + errMsg);
    return _inputs;
  }

  public OutputPropertySpec[] output_metadata() throws AppLabException {
    if(_outputs == null)
      throw new AppLabException("Asking for OutputPropertySpec. " + errMsg);
    return _outputs;
  }

  /**
   * This checks the fields filled during parsing, not the published ones. It reports all problems
   * in one exception, each on its own tab-indented line after "Errors in XML input:".
   */
  public void checkAppLab() throws AppLabException {
    Vector errors = new Vector();
    // 1. check for analysis
    if(analysis == null) {
      errors.addElement("No 'analysis' tag found.");
    }
    else {
      if(analysis.type == null)
        errors.addElement("An analysis must have a type defined.");
      if(analysis.module == null)
        errors.addElement("An analysis must have a module/category defined.");
      if(analysis.appName == null)
        errors.addElement("An analysis must have a name defined.");
    }
    // 2. check for events
    if(event == null) {
      errors.addElement("No 'event' tag found.");
    }
    else if(event.actions == null || event.actions.length == 0) {
      errors.addElement("An event must have at least one action.");
    }
    // 3. final check for errors
    if(errors.size() > 0) {
      StringBuffer buf = new StringBuffer();
      for(Enumeration en = errors.elements(); en.hasMoreElements();)
        buf.append(new StringBuffer("\n\t").append((String) en.nextElement()).toString());
      throw new AppLabException(new StringBuffer("Errors in XML input:").append(new String(buf)).toString());
    }
  }

  protected void load(String metadata) throws AppLabException {
    _load( new InputSource(new StringReader(metadata)) );
  }

  /**
   * The URL string is used as the system id, and the parser fetches the content itself.
   */
  protected void load(URL metadata) throws AppLabException {
    _load( new InputSource(metadata.toString()) );
  }

  /**
   * Parse state lives in instance fields that startDocument resets, so this is synchronized. Two
   * parses interleaving on one object would mix their elements.
   */
  private synchronized void _load( InputSource xmlSource) throws AppLabException {
    try {
      Parser parser = XMLUtils.makeXMLParser(this);
      parser.parse(xmlSource);
    }
    catch(GException e) {
      throw new AppLabException(
        new StringBuffer("Error in creating XML parser ").append(e.getMessage()).toString()
      );
    }
    catch(SAXException e) {
      throw new AppLabException(
        new StringBuffer("Error in the XML input.\n")
        .append(XMLUtils.getFormattedError(e)).toString()
      );
    }
    catch(IOException e) {
      throw new AppLabException(
        new StringBuffer("Error by reading XML input: ").append(e.toString()).toString()
      );
    }
  }

  //+ XMLHandler
  Locator locator;

  public void setDocumentLocator(Locator l) {
    locator = l;
  }

  // paths for startElement
  private final static String[] ANALYSIS_PATH = {
    "DsLSRAnalysis", "analysis"
  };
  private final static String[] EXT_PATH = UUtils.join(ANALYSIS_PATH, new String[] {
    "analysis_extension"
  });
  private final static String[] APP_INFO_PATH = UUtils.join(EXT_PATH, new String[] {
    "app_info"
  });
  private final static String[] EVENT_PATH = UUtils.join(EXT_PATH, new String[] {
    "event"
  });
  private final static String[] ACTION_PATH = UUtils.join(EVENT_PATH, new String[] {
    "action"
  });
  private final static String[] PARAMETER_PATH = UUtils.join(EXT_PATH, new String[] {
    "parameter"
  });
  private final static String[] BASE_PARAM_PATH = UUtils.join(PARAMETER_PATH, new String[] {
    "base"
  });
  private final static String[] STANDARD_PATH = UUtils.join(PARAMETER_PATH, new String[] {
    "standard"
  });
  private final static String[] RANGE_PATH = UUtils.join(PARAMETER_PATH, new String[] {
    "range"
  });
  private final static String[] DATA_PATH = UUtils.join(PARAMETER_PATH, new String[] {
    "data"
  });
  private final static String[] RESULT_PATH = UUtils.join(DATA_PATH, new String[] {
    "result"
  });
  private final static String[] CHOICE_PATH = UUtils.join(PARAMETER_PATH, new String[] {
    "choice"
  });
  private final static String[] CHOICE_LIST_PATH = UUtils.join(PARAMETER_PATH, new String[] {
    "choice_list"
  });
  private final static String[] SUB_CHOICE_PATH = UUtils.join(CHOICE_PATH, new String[] {
    "base"
  });
  private final static String[] SUB_CHOICE_LIST_PATH = UUtils.join(CHOICE_LIST_PATH, new String[] {
    "base"
  });
  private final static String[] INPUT_PATH = UUtils.join(ANALYSIS_PATH, new String[] {
    "input"
  });
  private final static String[] ALLOWED_PATH = UUtils.join(INPUT_PATH, new String[] {
    "allowed"
  });
  private final static String[] OUTPUT_PATH = UUtils.join(ANALYSIS_PATH, new String[] {
    "output"
  });

  AnalysisDef analysis;
  Vector params;
  EventDef event;
  Stack paramStack;
  ParamDef currParam;
  Repeatable currRepeat;
  Vector actions;
  ActionDef currAction;
  Vector results;
  ResultDef currResult;
  Vector lists;
  ListDef currList;
  Vector listItems;
  Vector conditions;
  CondDef currCondition;
  Stack optionStack;
  Stack pcdataStack;
  Vector inputs;
  Vector allowed;
  InputPropertySpec currInputPropertySpec;
  Vector outputs;
  OutputPropertySpec currOutputPropertySpec;
  String lastType;
  TagTracer tt;
  public void startDocument() {
    analysis = null;
    params = new Vector();
    event = null;
    tt = new TagTracer();
    optionStack = new Stack();
    paramStack = new Stack();
    pcdataStack = new Stack();
    conditions = new Vector();
    inputs = new Vector();
    outputs = new Vector();
  }

  /**
   * Options are typed first, then the consistency check runs and any failure is swallowed. In that
   * case _app, _event and _params stay null and their getters throw, while _inputs, _outputs and
   * _type are still assigned from whatever was parsed.
   */
  public void endDocument() {
    // make sure everything is properly typed
    // type valued options
    if(analysis != null)
      updatePropertyTypes(analysis.options);
    if(event != null){
      updatePropertyTypes(event.options);
      if (event.actions != null){
        for (int i = 0; i < event.actions.length; i++){
          updatePropertyTypes(event.actions[i].options);
        }
      }
    }
    // type valued options
    ParamDef pd;
    for(Enumeration en = params.elements(); en.hasMoreElements();) {
      pd = (ParamDef) en.nextElement();
      updatePropertyTypes(pd.options);
    }
    // make sure the data is consistent, does not throw an error if error !!!
    try {
      checkAppLab();
      // assign the other values as well
      _app = analysis;
      _event = event;
      _params = new ParamDef[params.size()];
      params.copyInto(_params);
    }
    catch(AppLabException e) {
      // nothing
    }
    // and assign others
    _inputs = new InputPropertySpecImpl[inputs.size()];
    inputs.copyInto(_inputs);
    _outputs = new OutputPropertySpecImpl[outputs.size()];
    outputs.copyInto(_outputs);
    // and assign an AnalysisType
    if(analysis != null) {
      // Missing supplier, version, installation or description become empty strings rather than
      // null.
      _type = new AnalysisTypeImpl();
      _type.type = analysis.type;
      _type.name = analysis.appName;
      String value = analysis.get("supplier");
      _type.supplier = (value == null) ? "" : value;
      value = analysis.get("version");
      _type.version = (value == null) ? "" : value;
      value = analysis.get("installation");
      _type.installation = (value == null) ? "" : value;
      value = analysis.get("description");
      _type.description = (value == null) ? "" : value;
    }
  }

  /**
   * The analysis, input and output paths are tested first and return. The rest is one else-if
   * chain in which condition, option, repeatable, list and list_item are matched by name at any
   * depth. When their guard fails, no later branch is tried.
   */
  public void startElement(String name, AttributeList attrs) {
    tt.push(name);
    // the order of testing is important, to make it faster to test
    if(tt.is(ANALYSIS_PATH)) {
      // A new analysis element discards inputs and outputs collected earlier.
      analysis = new AnalysisDef();
      inputs = new Vector();
      outputs = new Vector();
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("type")) {
          analysis.type = value;
        }
        else if( key.equals("name") ){
          analysis.appName = value;
        }
        else {
          // all the other attributes go into the general options
          analysis.options.put(key, value);
        }
      } //done processing attributes
      return;
    }
    
    if( tt.is( INPUT_PATH ) ) {
      lastType = "";
      currInputPropertySpec = new InputPropertySpecImpl();
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("name")) {
          currInputPropertySpec.name = value;
        }
        else if(key.equals("type")) {
          // Type names without the "IDL:" prefix keep only the part after the last slash, e.g.
          // "a/b/string" becomes "string". A trailing slash, as in "a/b/", leaves the value
          // unchanged.
          if( !value.startsWith("IDL:") ){
            int pos;
            pos = value.lastIndexOf("/");
            if( (pos > -1) && (pos < (value.length() - 1)) )
              value = value.substring( pos+1 );
          }
          // The trimmed name is kept because this input's default and allowed values are later
          // converted with it.
          lastType = value;
          try{
            // is not that fast
            currInputPropertySpec.type = TCUtils.stringToTypeCode(value);
          } catch( GException e ){
            // An unknown type name does not abort parsing; the spec gets a null TypeCode instead.
            currInputPropertySpec.type = ORB.init().get_primitive_tc(TCKind.tk_null);
          }
        }
        else if(key.equals("mandatory")) {
          currInputPropertySpec.mandatory = UUtils.is(value);
        }
      } //done processing attributes
      allowed = new Vector();
      return;
    }
    
    if( tt.is( OUTPUT_PATH ) ) {
      lastType = "";
      currOutputPropertySpec = new OutputPropertySpecImpl();
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("name")) {
          currOutputPropertySpec.name = value;
        }
        else if(key.equals("type")) {
          lastType = value;
          try{
            // is not that fast
            currOutputPropertySpec.type = TCUtils.stringToTypeCode(value);
          } catch( GException e ){
            currOutputPropertySpec.type = ORB.init().get_primitive_tc(TCKind.tk_null);
          }
        }
      } //done processing attributes
      return;
    }
    

    // The bag pushed here collects options not claimed by a deeper bag and is added to the
    // analysis when the extension ends. The Vector pushed onto paramStack is popped there too, so
    // the inputs that follow the extension get their own defaults.
    if(tt.is(EXT_PATH)) {
      paramStack.push(new Vector());
      optionStack.push(new PropertiesBag());
    }
    else if(tt.is(APP_INFO_PATH)) {
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("category")) {
          analysis.module = value;
        }
        else {
          analysis.options.put(key, value);
        }
      } //done processing attributes
      return;
    }
    else if(tt.is(EVENT_PATH)) {
      event = new EventDef();
      copyToOptions(attrs, event.options);
      actions = new Vector();
      // Conditions closed directly inside this event, outside any base element, become the event's
      // conditions when it ends.
      conditions = new Vector();
    }
    else if(tt.is(ACTION_PATH)) {
      currAction = new ActionDef();
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("type")) {
          currAction.type = ActionDef.checkAndGetType(value);
        }
        else if(key.equals("launcher")) {
          currAction.launcher = value;
        }
        else if(key.equals("file")) {
          currAction.file = value;
        }
        else if(key.equals("method")) {
          currAction.method = value;
        }
        else {
          currAction.options.put(key, value);
        }
      } //done processing attributes
      optionStack.push(new PropertiesBag());
      return;
    }
    else if(name.equals("condition")) {
      // Only one condition is open at a time; a condition start while another is open does
      // nothing.
      if(currCondition == null) {
        currCondition = new CondDef();
        for(int i = 0;i < attrs.getLength();i++) {
          String key = attrs.getName(i);
          String value = attrs.getValue(i);
          if(key.equals("owner")) {
            // check and if ok then build an integer and push into that guy
            currCondition.options.put(key, new Integer(CondDef.checkAndGetOwner(value)));
          }
          else if(key.equals("verlevel")) {
            // check and if ok then build an integer and push into that guy
            currCondition.options.put(key, new Integer(CondDef.checkAndGetLevel(value)));
          }
          else {
            // all the rest is stored as strings
            currCondition.options.put(key, value);
          }
        } //done processing attributes
        optionStack.push(new PropertiesBag());
        return;
      }
    }
    else if(name.equals("option")) {
      // options bag is current on top of the stack or an empty container if applied on the top
      if(!optionStack.empty()) {
        // Options go into whichever bag is on top. Bags are pushed only for analysis_extension,
        // action, condition, repeatable, result and base elements. So an option directly inside
        // event, parameter, standard, range, data or choice lands in the nearest enclosing bag,
        // and outside all of them it is ignored.
        PropertiesBag currOptions = (PropertiesBag) optionStack.peek();
        String key = attrs.getValue("name");
        // Options without a name are skipped.
        if(UUtils.isEmpty(key))
          return;
        String value = attrs.getValue("value");
        // A valueless option acts as a flag. <option name="nodisplay"/> stores "true", which
        // updatePropertyTypes later turns into a Boolean because "nodisplay" is listed there.
        if(UUtils.isEmpty(value))
          value = "true";
        currOptions.put(key, value);
      }
    }
    else if(name.equals("repeatable")) {
      // currRepeat exists only between the start and end of standard, range or data, so a
      // repeatable element elsewhere is ignored.
      if(currRepeat != null) {
        for(int i = 0;i < attrs.getLength();i++) {
          String key = attrs.getName(i);
          String value = attrs.getValue(i);
          if(key.equals("min")) {
            currRepeat.minRep = UUtils.toInt(value);
          }
          else if(key.equals("max")) {
            currRepeat.maxRep = UUtils.toInt(value);
          }
          else {
            currRepeat.options.put(key, value);
          }
        } //done processing attributes
        optionStack.push(new PropertiesBag());
        return;
      }
    }
    else if(name.equals("list")) {
      // Lists do not nest; a list start while one is open is ignored.
      if(currList == null) {
        currList = new ListDef();
        for(int i = 0;i < attrs.getLength();i++) {
          String key = attrs.getName(i);
          String value = attrs.getValue(i);
          // BASIC props
          if(key.equals("name")) {
            currList.name = value;
          }
          else if(key.equals("type")) {
            // check and if ok then build an integer and push into that guy
            currList.type = ListDef.checkAndGetType(value);
          }
          else if(key.equals("slice")) {
            // A negative parsed slice is made positive, e.g. -3 gives 3.
            currList.slice = Math.abs(UUtils.toInt(value));
          }
        } //done processing attributes
        listItems = new Vector();
        return;
      }
    }
    else if(name.equals("list_item")) {
      // A list_item counts only inside an open list. listItems is null otherwise, so items outside
      // a list are dropped.
      if(listItems != null) {
        // even in this case there are props specified as attributes
        // the values correspnding to the keys are either Strings or
        // Integers
        ListItemDef currItem = new ListItemDef();
        for(int i = 0;i < attrs.getLength();i++) {
          String key = attrs.getName(i);
          String value = attrs.getValue(i);
          // BASIC props
          if(key.equals("value")) {
            currItem.value = value;
          }
          else if(key.equals("shown_as")) {
            currItem.shown_as = value;
          }
          else if(key.equals("type")) {
            // check and if ok then build an integer and push into that guy
            currItem.type = ListItemDef.checkAndGetType(value);
          }
          else if(key.equals("level")) {
            // A negative parsed level is made positive in the same way.
            currItem.level = Math.abs(UUtils.toInt(value));
          }
        } //done processing attributes
        listItems.addElement(currItem);
        return;
      }
    }
    else if(tt.is(PARAMETER_PATH)) {
      paramStack.push(new Vector());
    }
    else if(tt.is(STANDARD_PATH)) {
      currParam = new StdParamDef();
      // createdFor records which element built the definition: 1 standard, 2 range, 3 data, 4
      // choice, 5 choice_list.
      currParam.createdFor = 1;
      copyToOptions(attrs, currParam.options);
      currRepeat = new Repeatable();
      lists = new Vector();
    }
    else if(tt.is(RANGE_PATH)) {
      currParam = new StdParamDef();
      currParam.createdFor = 2;
      copyToOptions(attrs, currParam.options);
      currRepeat = new Repeatable();
      lists = new Vector();
    }
    else if(tt.is(DATA_PATH)) {
      currParam = new IOParamDef();
      currParam.createdFor = 3;
      // these params are diffrent
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("iotype")) {
          ((IOParamDef) currParam).ioType = IOParamDef.checkAndGetIOType(value);
        }
        else if(key.equals("ioformat")) {
          ((IOParamDef) currParam).ioFormat = IOParamDef.checkAndGetIOFormat(value);
        }
        else {
          currParam.options.put(key, value);
        }
      } //done processing attributes
      currRepeat = new Repeatable();
      results = new Vector();
      lists = new Vector();
      return;
    }
    else if(tt.is(RESULT_PATH)) {
      currResult = new ResultDef();
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("type")) {
          currResult.type = value;
        }
        else if(key.equals("name")) {
          currResult.name = value;
        }
        else if(key.equals("special_type")) {
          currResult.specialType = ResultDef.checkAndGetType(value);
        }
        else {
          currResult.options.put(key, value);
        }
      } //done processing attributes
      optionStack.push(new PropertiesBag());
      return;
    }
    else if(tt.is(CHOICE_PATH) || tt.is(CHOICE_LIST_PATH)) {
      currParam = new ChoiceParamDef();
      // The choice collects its base elements in a vector of its own, which is popped into bools
      // when the choice ends.
      currParam.createdFor = name.equals("choice") ? 4 : 5;
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("radiotype") || key.equals("grouptype")) {
          ((ChoiceParamDef) currParam).choiceType = ChoiceParamDef.checkAndGetType(value);
        }
        else {
          currParam.options.put(key, value);
        }
      } //done processing attributes
      // collects the elements of the choice
      paramStack.push(new Vector());
      return;
    }
    else if(tt.is(BASE_PARAM_PATH) || tt.is(SUB_CHOICE_PATH) || tt.is(SUB_CHOICE_LIST_PATH)) {
      // the elements of a choice_param or list_param
      ParamDef p = new ParamDef();
      // Elements of a parameter, choice or choice_list. The "name" attribute becomes the id, and
      // each element starts a fresh conditions list.
      for(int i = 0;i < attrs.getLength();i++) {
        String key = attrs.getName(i);
        String value = attrs.getValue(i);
        if(key.equals("name")) {
          p.id = value;
        }
        else if(key.equals("type")) {
          p.type = value;
        }
        else {
          p.options.put(key, value);
        }
      } //done processing attributes
      // take it from the current parameters
      Vector v = (Vector) paramStack.peek();
      // push it on the vector
      v.addElement(p);
      // push another options onto the stack
      optionStack.push(new PropertiesBag());
      // fresh conditions for this element
      conditions = new Vector();
      return;
    }
    else if( name.equals("default") || name.equals("description") ||
             name.equals("allowed") || name.equals("prompt") || name.equals("help")) {
      // Each text element gets its own buffer, popped when that element ends.
      pcdataStack.push(new StringBuffer());
      return;
    }
  }

  /**
   * Every branch falls through to the tag-tracer pop at the end, so the path tested here still
   * includes the closing element. Returning early from any branch would leave the tracer one level
   * too deep, and every later path test would fail.
   */
  public void endElement(String name) {
    // copy in the main body of the code the obtained struxes
    if( tt.is( INPUT_PATH ) ) {
      // An input without a default element still gets an empty-string Any rather than null.
      if( currInputPropertySpec.default_value == null ){
        try {
          currInputPropertySpec.default_value = AnyUtils.stringToAny( "", "string" );
        }catch( AdaptorException e ){
          currInputPropertySpec.default_value = AnyUtils.emptyAny();
        }
      }
      String[] allowedValues = new String[ allowed.size() ];
      allowed.copyInto( allowedValues );
      // Cleared so that allowed elements outside an input are dropped by the null check at their
      // end.
      allowed = null;
      // Values are adapted in the same order as the default: declared type, then string, then an
      // empty Any with a logged warning.
      if( allowedValues.length == 0 )
        currInputPropertySpec.possible_values = AnyUtils.emptyAny();
      else {
        CORBAdaptor adaptor = new CORBAdaptorBasicForLists();
        try {
          adaptor.init( "", allowedValues );
          currInputPropertySpec.possible_values = adaptor.adaptToAny( new OutputDef(lastType) );
        } catch( AdaptorException e ){
          try{
            currInputPropertySpec.possible_values = adaptor.adaptToAny( new OutputDef("string") );
          } catch( AdaptorException e2 ){
            Log.Warning( "AppLabMetadataAccessor", "possible_values", e2.getMessage() );
            currInputPropertySpec.possible_values = AnyUtils.emptyAny();
          }
        }
      }
      inputs.addElement( currInputPropertySpec );
      currInputPropertySpec = null;
    }
    else if( tt.is( OUTPUT_PATH ) ) {
      outputs.addElement( currOutputPropertySpec );
      currOutputPropertySpec = null;
    }
    else if(tt.is(EXT_PATH)) {
      analysis.add((PropertiesBag) optionStack.pop());
      paramStack.pop();
    }
    else if(tt.is(EVENT_PATH)) {
      event.actions = new ActionDef[actions.size()];
      actions.copyInto(event.actions);
      actions.removeAllElements();
      event.conds = new CondDef[conditions.size()];
      conditions.copyInto(event.conds);
      conditions.removeAllElements();
    }
    else if(tt.is(ACTION_PATH)) {
      currAction.add((PropertiesBag) optionStack.pop());
      actions.addElement(currAction);
      currAction = null;
    }
    else if(tt.is(PARAMETER_PATH)) {
      // construct the final object
      Vector base = (Vector) paramStack.pop();
      // Only the first element collected directly under this parameter is used as the base, and a
      // parameter with none makes elementAt throw. Bases inside a choice go to the choice's own
      // vector, not this one.
      ParamDef baseParam = (ParamDef) base.elementAt(0);
      // currParam is null when the parameter had no standard, range, data or choice child, and the
      // base is then stored as it is.
      params.addElement(mergeDef(baseParam, currParam));
      currParam = null;
    }
    else if(tt.is(STANDARD_PATH) || tt.is(RANGE_PATH)) {
      ((StdParamDef) currParam).repeat = currRepeat;
      currRepeat = null;
      ((StdParamDef) currParam).lists = new ListDef[lists.size()];
      lists.copyInto(((StdParamDef) currParam).lists);
      lists = null;
    }
    else if(tt.is(DATA_PATH)) {
      ((IOParamDef) currParam).repeat = currRepeat;
      currRepeat = null;
      ((StdParamDef) currParam).lists = new ListDef[lists.size()];
      lists.copyInto(((StdParamDef) currParam).lists);
      lists = null;
      ((IOParamDef) currParam).results = new ResultDef[results.size()];
      results.copyInto(((IOParamDef) currParam).results);
      results.removeAllElements();
    }
    else if(tt.is(RESULT_PATH)) {
      currResult.add((PropertiesBag) optionStack.pop());
      results.addElement(currResult);
      currResult = null;
    }
    else if(tt.is(CHOICE_PATH) || tt.is(CHOICE_LIST_PATH)) {
      Vector bools = (Vector) paramStack.pop();
      ((ChoiceParamDef) currParam).bools = new ParamDef[bools.size()];
      bools.copyInto(((ChoiceParamDef) currParam).bools);
    }
    else if(tt.is(BASE_PARAM_PATH) || tt.is(SUB_CHOICE_PATH) || tt.is(SUB_CHOICE_LIST_PATH)) {
      // at this point there is the element on the top of the paramStack
      // which corresponds to this param
      Vector v = (Vector) paramStack.peek();
      ParamDef p = (ParamDef) v.lastElement();
      // add also the conditions
      p.conds = new CondDef[conditions.size()];
      // Cleared after copying so that these conditions do not carry over to the next element or to
      // the enclosing event.
      conditions.copyInto(p.conds);
      conditions.removeAllElements();
      // and the options applied to the given element
      p.add((PropertiesBag) optionStack.pop());
    }
    else if(name.equals("condition")) {
      if(currCondition != null) {
        // The condition's own option bag is merged into its options before it is collected.
        currCondition.options.addProperties((PropertiesBag) optionStack.pop());
        conditions.addElement(currCondition);
        currCondition = null;
      }
    }
    else if(name.equals("repeatable")) {
      if(currRepeat != null) {
        currRepeat.options.addProperties((PropertiesBag) optionStack.pop());
      }
    }
    else if(name.equals("list")) {
      if(currList != null) {
        currList.items = new ListItemDef[listItems.size()];
        listItems.copyInto(currList.items);
        lists.addElement(currList);
        currList = null;
        listItems = null;
      }
    }
    // all the pcdata should follow this guys
    else if(name.equals("default")) {
      // While any vector is on paramStack, the text goes to the last element of the top vector, or
      // nowhere if that vector is empty. Only with an empty stack does it become the current
      // input's default.
      StringBuffer buf = (StringBuffer) pcdataStack.pop();
      // here take regard to level of action for this predicate
      if(!paramStack.empty()) {
        // push into current param if any (we are on param level)
        Vector v = (Vector) paramStack.peek();
        if(v.size() > 0) {
          ParamDef p = (ParamDef) v.lastElement();
          p.dflt = new String(buf);
        }
      }
      else if(currInputPropertySpec != null) {
        // and assign
        try {
          // The text is converted with the input's declared type, then as a string, then as an
          // empty Any, so a bad default never stops the parse.
          currInputPropertySpec.default_value = AnyUtils.stringToAny( new String(buf), lastType);
        } catch (AdaptorException e){
          try{
            currInputPropertySpec.default_value = AnyUtils.stringToAny( new String(buf), "string" );
          } catch( AdaptorException e2 ){
            currInputPropertySpec.default_value = AnyUtils.emptyAny();
          }
        }
      }
    }
    else if(name.equals("description")) {
      StringBuffer buf = (StringBuffer) pcdataStack.pop();
      // Every description element, at any depth, writes the analysis "description" option, so the
      // last one in the document wins.
      analysis.options.put("description", new String(buf));
    }
    else if(name.equals("allowed")) {
      StringBuffer buf = (StringBuffer) pcdataStack.pop();
      if( allowed != null )
        allowed.addElement( new String(buf) );
    }
    else if(name.equals("prompt")) {
      StringBuffer buf = (StringBuffer) pcdataStack.pop();
      if(!paramStack.empty()) {
        Vector v = (Vector) paramStack.peek();
        if(v.size() > 0) {
          ParamDef p = (ParamDef) v.lastElement();
          // Prompt and help go into the options of the last element of the top parameter vector,
          // if there is one.
          p.options.put("prompt", new String(buf));
        }
      }
    }
    else if(name.equals("help")) {
      StringBuffer buf = (StringBuffer) pcdataStack.pop();
      if(!paramStack.empty()) {
        Vector v = (Vector) paramStack.peek();
        if(v.size() > 0) {
          ParamDef p = (ParamDef) v.lastElement();
          p.options.put("help", new String(buf));
        }
      }
    }
    // finally pop the end
    tt.pop();
  }

  /**
   * Text is kept only inside default, description, allowed, prompt and help, and goes to the
   * innermost one that is open. A parser may deliver one text node in several calls, hence the
   * append.
   */
  public void characters(char ch[], int start, int length) {
    if(pcdataStack.empty())
      return;
    StringBuffer buf = (StringBuffer) pcdataStack.peek();
    buf.append(ch, start, length);
  }

//- XMLHandler
  protected static void copyToOptions(AttributeList attrs, PropertiesBag options) {
    for(int i = 0;i < attrs.getLength();i++) {
      String key = attrs.getName(i);
      String value = attrs.getValue(i);
      // storage in uniqe bag options
      options.put(key, value);
    } //done processing attributes
  }

  private static ParamDef mergeDef(ParamDef base, ParamDef specific) {
    if(specific == null)
      return base;
    // The base's options are added to the specific bag. Its conditions, id, type and default
    // overwrite those of the specific definition.
    specific.add(base.options);
    specific.conds = base.conds;
    specific.id = base.id;
    specific.type = base.type;
    specific.dflt = base.dflt;
    return specific;
  }

  private static Hashtable propTypes;
  private final static int BOOLEAN_TYPE = 1;
  private final static int INTEGER_TYPE = 2;
  private final static int LONG_TYPE = 3;
  static {
    propTypes = new Hashtable();
    propTypes.put("mandatory", new Integer(BOOLEAN_TYPE));
    propTypes.put("nodisplay", new Integer(BOOLEAN_TYPE));
    propTypes.put("removable", new Integer(BOOLEAN_TYPE));
    propTypes.put("readonly", new Integer(BOOLEAN_TYPE));
    propTypes.put("send_defaults", new Integer(BOOLEAN_TYPE));
    propTypes.put("default_for_direct", new Integer(BOOLEAN_TYPE));
    // "size" is stored as a Long; no key is mapped to INTEGER_TYPE.
    propTypes.put("size", new Integer(LONG_TYPE));
  }

  /**
   * Only keys listed in propTypes are converted; all others keep their string values.
   */
  protected void updatePropertyTypes(PropertiesBag props) {
    // procedure converts the string props to typed values
    Enumeration en = props.keys();
    String key;
    while(en.hasMoreElements()) {
      key = (String) en.nextElement();
      // This runs once, at the end of the document, and only over analysis, event, action and
      // parameter options. Condition, result and repeatable options are left as they were stored.
      if(propTypes.containsKey(key)) {
        String value = (String) props.get(key);
        switch(((Integer) propTypes.get(key)).intValue()) {
        case BOOLEAN_TYPE:
          props.put(key, new Boolean(UUtils.is(value)));
          break;
        case INTEGER_TYPE:
          props.put(key, new Integer(UUtils.toInt(value)));
          break;
        case LONG_TYPE:
          props.put(key, new Long(ALUtils.toLong(value)));
          break;
        }
      }
    } //next prop
  }

}
