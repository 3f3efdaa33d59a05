package ibm.rpy;

import java.util.LinkedList;

/**
 * Central point where all messages from all classes are collected and
 * forwarded to one or more {@link AbstractReporter}s.
 * <p>
 * Debug messages are enabled when the environment variable 
 * WST_SIMPLIFIER_DEBUG is defined at the time a reporter is added.
 * <p>
 * Concrete reporters can be added with {@link #addReporter(AbstractReporter)}.
 * 
 * @see AbstractReporter
 */
public class Reporter {

	// keep a list of all currently active reporters
	private static LinkedList<AbstractReporter> mConcreteReporters 
		= new LinkedList<AbstractReporter>();
	
	// the current debug level
	private static boolean debugLevel = false;
	
	/**
	 * Reports the given message if the current debug level is 
	 * enabled.
	 * 
	 * @param message The message to be reported.
	 */
	public static void report(String message) {
		report(message, false);
	}
	
	/**
	 * Reports the given message.
	 * 
	 * @param message The message to be reported.
	 * @param alwaysReport 	States whether to report the given 
	 * 						message even if the current debug level 
	 *						is set to false.
	 */
	public static void report(String message, boolean alwaysReport) {
		// With no reporters registered, even alwaysReport messages are dropped.
		if (alwaysReport || debugLevel) {
			for (AbstractReporter reporter : mConcreteReporters) {
				reporter.report(message);
			}			
		}
	}

	/**
	 * Adds a reporter to the internal list of all currently active 
	 * reporters.
	 * 
	 * @param reporter	The concrete reporter, e.g. an instance of
	 * 					a console reporter.
	 */
	public static void addReporter(AbstractReporter reporter) {
		// Duplicates are not checked; a reporter added twice receives every message twice.
		mConcreteReporters.add(reporter);
		
		String debugEnvVar 
			= System.getenv("WST_SIMPLIFIER_DEBUG");
		if (debugEnvVar != null) {
			// Only the variable's presence matters. The flag is never reset, and
			// removeAllReporters leaves debug output on.
			debugLevel = true;
			// This goes to every registered reporter, so each later addReporter call repeats the
			// announcement.
			Reporter.report(
					"Acme RXF Simplifier for C++: " 
					+ "Debug messages enabled (environment variable WST_SIMPLIFIER_DEBUG is defined)." , 
					true);
		}

	}

	/**
	 * Removes all currently registered reporters from this class'
	 * internal list.
	 * <p>
	 * Warning: After calling this method, any messages 
	 * reported are neglected until a new reporter is added.
	 *
	 */
	public static void removeAllReporters() {
		mConcreteReporters.clear();
	}
}
