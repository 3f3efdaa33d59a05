package ibm.rpy;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.RPUserPlugin;

import wst.SimplificationSuite;
import wst.WSTSimplifyHelper;

/**
 * Main entry point for the RXF CGS for C++.
 * <p>
 * It initializes and registers all simplifiers needed. 
 * <p>
 * Furthermore, it registers various reporters to provide the user
 * with useful messages.
 * 
 * @see com.telelogic.rhapsody.core.RPUserPlugin
 */
public class SimplifiersConnector extends RPUserPlugin {
	
	protected IRPApplication mRhapsodyApplication = null;
	private SimplificationSuite mSuite = null;
	
	/**
	 * Overrides Rhapsody's initialization hook. Performs all 
	 * initialization steps required by the CGS.
	 * 
	 * @param rpyApplication The application.
	 */
	public void RhpPluginInit(IRPApplication rpyApplication) {	
		// Must be set before initializeReporters, which reads it to get the registry.
		mRhapsodyApplication = rpyApplication;
		
		// Registered first so the initialization messages below reach the output window instead of
		// being dropped.
		initializeReporters();
		
		// report important initialization information to the user
		// along with VC revisions to allow for interactive debugging
		Reporter.report(
				"\n\nInitializing Plugin: " 
				+ "Acme RXF Code Generation Simplifier for C++.\n" ,
				true);
		// Debug-only: shown only when WST_SIMPLIFIER_DEBUG is defined.
		Reporter.report(
				"Revision information:\n" 
				+ WSTSimplifyHelper.getAllSvnRevisions() 
				+ "\n", false);
		
		// create and connect all simplifiers
		mSuite = new SimplificationSuite(
				"Acme RXF Code Generation Simplifier for C++", 
				rpyApplication);
		// The suite uses the same registry that OutputReporter writes messages to.
		mSuite.connect(
				mRhapsodyApplication.getCodeGenSimplifiersRegistry());
	}
	
	public boolean RhpPluginCleanup() {	
		// Reporters stay registered here; the next RhpPluginInit clears them.
		mRhapsodyApplication = null;	
		// clean up all used resources
		if (mSuite != null) {
			// The guard makes cleanup without a prior init, or a repeated cleanup, do nothing.
			mSuite.disconnect();
			mSuite = null;
		}
		return true;
	}
	
	public void RhpPluginFinalCleanup() {
	}

	public void OnMenuItemSelect(String menuItem) {
	}

	public void OnTrigger(String trigger) {
	}
	
	public void RhpPluginInvokeItem() {
	}
	
	/**
	 * Clears all previous reporters and registers
	 * the desired reporters.
	 */
	private void initializeReporters() {
		// clear all current reporters
		Reporter.removeAllReporters();
		
		// write all messages to Rhapsody's output window
		Reporter.addReporter(
				new OutputReporter(
						mRhapsodyApplication.getCodeGenSimplifiersRegistry()));
	}

}
