package embl.ebi.AppLabShare;

import embl.ebi.utils.UUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.omg.TimeBase.UtcT;

/**
  * Class with tools used for manipulation of CORBA Time Service
  * UTC entities.
  */

public abstract class TimeBaseUtils {

    static public final String VERSION = "$Id: TimeBaseUtils.java,v 1.1 2000/10/05 09:45:03 jdoe Exp $";

    // UTC time is a 64 bit integer counting units of 100 nanoseconds
    // from the start of the Gregorian Calendar.

    public static final long EPOCH2GREGOR = 141427;            // MJD time in days
    public static final long DAYLENGTH = 24 * 60 * 60;         // seconds
    /**
     * The 1970 epoch offset in 100-ns units: 141427 days × 86400 s × 10^7 =
     * 122,192,928,000,000,000, which fits in a long.
     */
    public static final long BEFORE_EPOCH = EPOCH2GREGOR * DAYLENGTH * 10000000;

    public static UtcT emptyTime () {
	return new UtcT (0, 0, (short) 0, (short) 0);
    }

    public static UtcT wrapTime (long timeInMillis, String timeZoneID) {
	// An empty ID uses the default zone. For an unknown ID, TimeZone.getTimeZone returns GMT.
	TimeZone tz = (UUtils.isEmpty (timeZoneID)) ? TimeZone.getDefault () : TimeZone.getTimeZone (timeZoneID);
	Calendar cal = GregorianCalendar.getInstance (tz);
	// Offset in minutes without daylight saving; 3,600,000 ms gives 60.
	short timeZoneOffset = (short) (cal.get (Calendar.ZONE_OFFSET) / 60000);
	// Milliseconds × 10000 gives 100-ns units. Both inaccuracy fields are zero.
	return new UtcT (timeInMillis * 10000 + BEFORE_EPOCH, 0, (short)0, timeZoneOffset);
    }

    public static long timeShift (UtcT oneTime) {
	if (oneTime == null) return 0;

	// Back to milliseconds, truncating below one millisecond. Times before 1970 clamp to 0, and a
	// null time gives 0.
	long epochTime = (oneTime.time - BEFORE_EPOCH) / 10000;
	if (epochTime < 0) epochTime = 0;
	return epochTime;
    }
    public static long timeShift (long oneTime) {
	long epochTime = (oneTime - BEFORE_EPOCH) / 10000;
	if (epochTime < 0) epochTime = 0;
	return epochTime;
    }
}
