package embl.ebi.corbatools;

import org.omg.CORBA.TypeCode;

/**
 * Helpers for ORB data.
 */
public class ORBUtil {

    /**
     * The name of member number value of an enum type, e.g. 1 of AnalysisState gives "RUNNING".
     */
    public static String enumToString (TypeCode enumType, int value) throws CUniException {
	try {
	    return enumType.member_name (value);
	} catch (Exception e) {
	    throw new CUniException ("No member " + value + " in the enum type: " + e);
	}
    }
}
