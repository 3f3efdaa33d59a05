package ibm.rpy;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base class for all concrete output reporters. Possible output 
 * channels include the console, the output window in Rhapsody's GUI,
 * as well as files.
 * <p>
 * Every concrete output reporter must overwrite the method 
 * {@link #report(String)} which takes a string and directs it to the
 * desired output stream.
 * <p>
 * Output reporting can be enabled or disabled by the class 
 * {@link Reporter}, which contains also a list of all currently 
 * enabled reporters.
 *
 */
public abstract class AbstractReporter {

	/** 
	 * Directs the given message to this reporter's output stream.
	 * 
	 * @param msg The message to be reported.
	 */
	public abstract void report(String msg);
	
	/**
	 * Gets a string that indicates the current time of day and the
	 * current date.
	 * <p>
	 * <b>Example:</b><br>
	 * This method returns, e.g. the string<br>
	 * &nbsp;14:08:47 at 03.11.2005<br>
	 * if it was called on the 3rd of November 2005 at 14:08 o'clock 
	 * and 47 seconds.
	 * 
	 * @return	The date and time information as described above.
	 * 
	 * @see java.text.SimpleDateFormat
	 */
	protected String getDateTime() {	
		// Uses the JVM's default time zone and locale, so the stamp follows the host's clock
		// settings.
		Calendar cal = Calendar.getInstance();
		// SimpleDateFormat is not thread-safe, so a new one is built per call. HH gives a 24-hour
		// clock, e.g. "14:08:47 at 03.11.2005".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss 'at' dd.MM.yyyy");
		return sdf.format(cal.getTime());
	}
}
