/*
 * Sends each reported message to Rhapsody's code generation output through the simplifiers
 * registry supplied at construction, and advances the code generation progress bar once per
 * message.
 */
package ibm.rpy;

import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;

public class OutputReporter extends AbstractReporter {

	// keep a reference to Rhapsody's simplifiers registry
	private IRPCodeGenSimplifiersRegistry mCGSimplifiersRegistry = null;
	
	public OutputReporter(
			IRPCodeGenSimplifiersRegistry codeGenSimplifiersRegistry
			) {
		mCGSimplifiersRegistry = codeGenSimplifiersRegistry;
	}

	@Override
	public void report(String msg) {
		// The appended newline puts consecutive messages on separate lines.
		mCGSimplifiersRegistry.writeCodeGenMessage(msg + "\n");
		mCGSimplifiersRegistry.advanceCodeGenProgressBar();		
	}

}
