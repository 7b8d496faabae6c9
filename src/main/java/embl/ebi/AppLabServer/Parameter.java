package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.CondDef;
import embl.ebi.AppLabShare.ConstProperties;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.tools.Eval.EvalVariableAccessor;
import embl.ebi.tools.Eval.Expr;
import embl.ebi.tools.Eval.ExpressionException;
import embl.ebi.tools.Eval.Parser;
import embl.ebi.tools.Log;
import embl.ebi.tools.ParameterAccessor;
import embl.ebi.tools.Regex.MatchInfo;
import embl.ebi.tools.Regex.NFABuildException;
import embl.ebi.tools.Regex.RegExp;
import embl.ebi.tools.Regex.RegExpSyntaxException;
import embl.ebi.tools.Substitutor;
import embl.ebi.tools.SubstitutorParamAccessor;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.StringUtils;
import embl.ebi.utils.UUtils;

import java.io.File;
import java.util.Hashtable;

import org.omg.CosPropertyService.ExceptionReason;

/**
 *	This is the base class for all the parameters.
 *	Normally the derived classes don't override createArg method, 
 *	just the 'protected' methods.
 *
 */
public class Parameter implements ConstProperties, ConstServer, ConstLauncher
{
	protected static final String PARAM_ID = "param id";

	/**
	 *	Prefix written before qualifiers and tags.
	 */
	protected static String CMD = "-";
	protected ParamDef paramDef;
	protected AnalysisDef app;
	protected Log log;

	/**
	 *	Constructor, init must be called afterwards.
	 */
	public Parameter()
	{
	}

	/**
	 *	Constructor, calls init.
	 */
	public Parameter(ParamDef paramDef, AnalysisDef app, Log log)
	{
		init(paramDef, app, log);
	}

	/**
	 *	Keeps references to ParamDef, AnalysisDef.
	 */
	public void init(ParamDef paramDef, AnalysisDef app, Log log)
	{
		this.paramDef = paramDef;
		this.app = app;
		this.log = log;
	}
	
	/**
	 *	Returns ParamDef.
	 */
	public ParamDef getDefinition()
	{
		return paramDef;
	}
	
	/**
	 *	Returns a Hashtable mapping the parameter id to its definition.
	 */
	public Hashtable getAllNames()
	{
		Hashtable ht = new Hashtable();
		ht.put(paramDef.id, paramDef);
		return ht;
	}

	/**
	 *	Return a String[] containing cmdline arguments. This method often not 
	 *	overriden or just partially overriden. supplying createArgByMethod or
	 *	taggedArg or optArg.
	 *	@param allValues table of all parameters
	 *	@param l launcher which asks to write this argument to the application's 
	 *		standard input
	 *	@param sendToLauncher whether send the strings generated to launcher's activeStdIn
	 *	@param options container for some useful additional information.
	 *	@return String[] cmdline arguments
	 *	@throws SingleParamException
	 */
	public String[] createArg(Hashtable allValues, Launcher l, boolean sendToLauncher, PropertiesBag options) throws SingleParamException
	{
		// A missing value produces no arguments, unless the parameter is "nodisplay", in which
		// case its default is used. The value is read as a boolean flag, and false also produces
		// nothing.
		String strVal = (String) allValues.get(paramDef.id);
		boolean value;
		if ( strVal == null )
		{
			if ( paramDef.is("nodisplay") )
				value = UUtils.is(paramDef.dflt);
			else
				return new String[0];
		}
		else
			value = UUtils.is(strVal);

		if ( value == false )
			return new String[0];

		boolean envar = paramDef.is("envar"); 

		// without a method the qualifier alone is used
		if ( UUtils.isEmpty(paramDef.get("method")) )
		{
			// With "envar" the qualifier becomes a launcher property with an empty value instead
			// of a command-line argument. It is still returned.
			if ( envar )
				l.setProperty(paramDef.get("qualifier"), "");
			else
			if ( sendToLauncher )
				optArg(paramDef.get("qualifier"), l);

			// The returned array holds the bare qualifier, while optArg writes it to the launcher
			// with the CMD prefix.
			return new String[] { paramDef.get("qualifier") };
		}

		// The accessor exposes the qualifier as this parameter's single value, so the method
		// template substitutes the qualifier rather than the user's value.
		String[] cmdargs = createArgByMethod(
			new SubstitutorParamAccessor(paramDef.id, paramDef.get("qualifier"), new String[] { paramDef.get("qualifier") })
		);

		if ( envar )
		{
			// Under "envar" only the first generated string becomes a property name. The rest are
			// still returned but are not sent to the launcher.
			if ( cmdargs.length > 0 && !UUtils.isEmpty(cmdargs[0]) )
				l.setProperty(cmdargs[0], "");
		}
		else
		if ( sendToLauncher )
		{
			// Each generated string is written on its own line, as one separate argument.
			for ( int j = 0; j < cmdargs.length; j++ )
			{
				l.msgln(cmdargs[j]);
			}
			return cmdargs;
		}

		return cmdargs;
	}

	/**
	 *	Writes a tagged argument to the launcher. If the value is empty, 
	 *	nothing is written.
	 *
	 *	@param tag tag
	 *	@param value paramater value
	 *	@param l the launcher to write to
	 */
	protected void taggedArg(String tag, String value, Launcher l)
	{
		if ( UUtils.isEmpty(value) )
			return;

		if ( UUtils.isEmpty(tag) )
		{
			l.msgln(value);
		}
		else
		{
			// check what should be in between
			String tagsepar = " ";
			// The separator defaults to one space. A space sends tag and value as two lines. Any
			// other separator joins them, e.g. tag "x", separator "=" and value "5" give "-x=5".
			if ( paramDef.options.containsKey("tagsepar") )
				tagsepar = paramDef.get("tagsepar");

			// tag is written with CMD
			if ( tagsepar.equals(" ") )
			{
				l.msgln(CMD + tag);
				l.msgln(value);
			}
			else
				l.msgln(CMD + tag + tagsepar + value);

		}
	}

	/**
	 *	Writes argument as command qualifier to the launcher. If opt is empty, 
	 *	nothing is written. `CMD` is concatenated to opt.
	 *
	 *	@param opt the qualifier itself
	 *	@param l the launcher to write to
	 */
	protected void optArg(String opt, Launcher l)
	{
		if ( UUtils.isEmpty(opt) )
			return;

		l.msgln(CMD + opt);
	}

	/**
	 *	Creates command line arguments by substituting into `method`.
	 *	If the parameter has no value, nothing is created.
	 *
	 *	@param paramAccessor special always one-valued Hashtable-like object
	 */
	protected String[] createArgByMethod(ParameterAccessor paramAccessor)
	{
		// No value or an empty value yields no arguments, and the substitutor is never run.
		if ( paramAccessor.getCount(paramDef.id) == 0 || 
			UUtils.isEmpty(paramAccessor.getValue(paramDef.id, 0)) )
			return new String[0];

		Substitutor engine = new Substitutor(paramDef.get("method"), paramDef.get("separator"), paramAccessor);
		return engine.process();
	}

	/**
	 *	Validates the value of the parameter.
	 *	@param values All parameter values
	 *	@param tValue value to validate
	 *	@param idx index in case of multi-valued parameter, <0 if single-valued
	 *	@param fromDflt whether the value came from default settings 
	 *	@param options container for some useful additional information
	 *	@throws SingleParamException
	 */
	public void validate(Hashtable values, Object tValue, int idx, boolean fromDflt, PropertiesBag options) throws SingleParamException
	{
		// The mandatory check runs before any condition. Every error reports the PARAM_ID option
		// when it is given, otherwise paramDef.id.
		String value = (String) tValue;
		// mandatory and empty value?
		if ( paramDef.is("mandatory") && UUtils.isEmpty(value) )
			throw new SingleParamException(options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, 
				errHeader() + "Cannot remain empty.");

		// The value being checked is registered under the parameter's own id, so boolean
		// expressions can refer to it.
		EvalVariableAccessor varAccessor = new EvalVariableAccessor(values);
		varAccessor.setCurrentValue(paramDef.id, value);

		// boolean expression to evaluate?
		// regexp to match?
		// evaludator to call?
		for ( int i = 0; i < paramDef.conds.length; i++ )
		{
			CondDef cond = paramDef.conds[i];

			// Conditions run in order and the first failure throws, so later conditions are not
			// reached.
			if ( conditionFiltered(cond, values, tValue, fromDflt) )
				continue;

			// One condition may carry a boolexp, a regexp and an evaluator. Each one present is
			// checked, in that order.
			if ( cond.exists("boolexp") )
			{
				try
				{
					// parse the boolean expression
					Expr result = new Parser().parse(cond.get("boolexp"), varAccessor);
					if ( ! result.is() )
					{
						String msg = cond.get("boolexperror");
						if ( UUtils.isEmpty(msg) )
							msg = "This condition was not matched: " + cond.get("boolexp") + ".";
						throw new SingleParamException(options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, errHeader() + msg);
					}
				}
				catch ( ExpressionException e )
				{
					// A malformed expression is reported with the unsupported_property reason,
					// which keeps it apart from a value that simply fails the condition.
					String msg = errHeader() + "Error in a boolean expression (" + e.reason + ").";
					System.err.println(msg);
					throw new SingleParamException(ExceptionReason.unsupported_property, 
						options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, msg);
				}
			}

			if ( cond.exists("regexp") )
			{
				RegExp regex = null;
				try
				{
					regex = new RegExp(cond.get("regexp"));
				}
				catch ( RegExpSyntaxException e )
				{
					String msg = errHeader() + "Error in regular expression." + e.toString();
					System.err.println(msg);
					throw new SingleParamException(ExceptionReason.unsupported_property, 
						options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, msg);
				}
				catch ( NFABuildException e )
				{
					String msg = errHeader() + "Error in building NFA." + e.toString();
					System.err.println(msg);
					throw new SingleParamException(ExceptionReason.unsupported_property, 
						options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, msg);
				}

				// A null match rejects the value. The pattern is compiled again on every call.
				MatchInfo match = regex.match(value);
				if ( match == null )
				{
					String msg = cond.get("regexperror");
					if ( UUtils.isEmpty(msg) )
						msg = "Value " + value + " does not match: " + cond.get("regexp") + ".";
					throw new SingleParamException(options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, 
						errHeader() + msg);
				}
			}

			if ( cond.exists("evaluator") )
			{
				String user = options.getStr("user");
				String project = options.getStr("project");
				
				// the evaluator writes its error message into this file
				String errFile = UtilServer.workingPath(user, project) 
					+ "/ERR" + UUtils.unique();
	
				String[] envarray = new String[] {
					"ERRFILE=" + errFile,
					"APPLABUSER=" + user,
					"APPLABPROJECT=" + project,
					"APPNAME=" + app.appName,
					"FULLDATAPATH=" + UtilServer.workingPath(user, project),
					"EVALUATION_LEVEL=ELEMENT"
				};
	
				String[] cmdarray = new String[] {
					FileUtils.resolvePath(cond.get("evaluator"), ConfigServer.get("DEFAULTPATH")),
					paramDef.id, // param_id
					value, // param value
					"real_param_id",
					(options.exists(PARAM_ID)? options.getStr(PARAM_ID): paramDef.id)
				};
	
				log.debug("Evaluator started: " + StringUtils.join(cmdarray));
				// Only the exit code decides the outcome. The error file is read and deleted
				// whatever the result, and its text is used only on failure.
				int exitCode = UtilServer.execProcess(cmdarray, envarray);
				String msg = FileUtils.getFile(errFile);
				new File(errFile).delete();
	
				if ( exitCode != 0 )
				{
					if ( UUtils.isEmpty(msg) )
						msg = "Wrong parameter value.";
					throw new SingleParamException(options.exists(PARAM_ID) ? options.getStr(PARAM_ID): paramDef.id, 
						errHeader() + msg);
				}
			}
		} // for each condition
	}

	/**
	 *	Returns true when a condition should be filtered out and not executed.
	 */
	public boolean conditionFiltered(CondDef cond, Hashtable values, Object tValue, boolean fromDflt)
	{
		// only conditions of verification level 4 are checked here
		if ( cond.getInt("verlevel") != 4 )
			return true;

		// conditions owned by 2 are skipped
		if ( cond.getInt("owner") == 2 )
			return true;

		return false;
	}

	/**
	 *	Releases resources held by the parameter; nothing to release here.
	 */
	public void releaseResources()
	{
	}

	/**
	 *	Return error header in case errors occur
	 */
	protected String errHeader()
	{
		return errHeader(paramDef);
	}

	/**
	 * The prompt is cut to 25 characters plus "..." before newlines become spaces. "Sequence file"
	 * gives "Parameter (Sequence file): ", and an empty prompt gives "Parameter : ".
	 */
	public static String errHeader(ParamDef paramDef)
	{
		String prompt = paramDef.get("prompt");
		if ( prompt.length() > 25 )
			prompt = prompt.substring(0, 25) + "...";
		prompt = prompt.replace('\n', ' ');
		if ( prompt.length() > 0 )
			prompt = "(" + prompt + ")";
		return "Parameter " + prompt + ": ";
	}

}
