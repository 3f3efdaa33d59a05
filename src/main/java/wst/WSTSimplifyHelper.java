/*
 * Static helpers for the simplification tool: capturing a throwable's stack trace as text, pulling
 * revision numbers out of version-control keyword strings into a report, checking a model element
 * for a stereotype by case-insensitive name, and wrapping code text in an indented brace block.
 * The methods share no state, and only getAllSvnRevisions calls another of them.
 */
package wst;

import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPStereotype;

import ibm.rpy.Reporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class WSTSimplifyHelper {
	
	public static final String SVN_ID = "$Id: WSTSimplifyHelper.java 33516 2016-01-18 15:16:09Z jdoe $";

	//-------------------------------------------------------------------------------------

	public static String getExceptionTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The trace is written into the StringWriter, so it is returned as a string instead of
		// going to a console.
		t.printStackTrace(pw);
		return sw.toString();
	}

	//-------------------------------------------------------------------------------------

	public static String getAllSvnRevisions() {
		
		String revisions = "";
		revisions += " - ClassSimplifier: " + svnRevisionText("$Id: ClassSimplifier.java 34625 2016-06-09 14:23:57Z asmith $") + "\n";
		revisions += " - OperationSimplifier: " + svnRevisionText("$Id: OperationSimplifier.java 33614 2016-01-29 10:40:20Z jdoe $") + "\n";
		revisions += " - SimplificationSuite: " + svnRevisionText("$Id: SimplificationSuite.java 33458 2016-01-15 11:38:38Z jdoe $") + "\n";
		revisions += " - WST_XMLGenerator: " + svnRevisionText("$Id: WST_XMLGenerator.java 34625 2016-06-09 14:23:57Z asmith $") + "\n";
		// This line gets no trailing newline, so the report ends without a blank line.
		revisions += " - WSTSimplifyHelper: " + svnRevisionText(WSTSimplifyHelper.SVN_ID);
		
		return revisions;
	}
	//-------------------------------------------------------------------------------------
	
	public static String svnRevisionText(String java_svn_id) {
		
		// Expected form: "$Id: <File>.java <revision> <date> <time> <user> $"
		int revPos = java_svn_id.indexOf(".java ") + 6;
		String revision = "not available";
		// When ".java " is absent indexOf gives -1, so revPos is 5 and fails this test; a match at
		// index 0 is also rejected. For "$Id: A.java 123 x" revPos is 12 and the text up to the
		// next space is "123".
		if(revPos > 6) {
			int revEndPos = java_svn_id.indexOf(' ', revPos);
			// With no space after the revision, indexOf returns -1 and "not available" stays.
			if(revEndPos > revPos) {
				revision = java_svn_id.substring(revPos, revEndPos);
			}
		}
		
		return revision;
	}
	
	//-------------------------------------------------------------------------------------

	public static boolean hasStereotype(IRPModelElement userElement, String stereotypeName) {
		List<IRPStereotype> stereotypes = userElement.getStereotypes().toList();
		for(IRPStereotype stereotype : stereotypes) {
			// The first match is reported and ends the search; a miss reports nothing.
			if(stereotype.getName().equalsIgnoreCase(stereotypeName)) {
				Reporter.report(userElement.getName() + " has Stereotype " + stereotype.getName() + ".");
				return true;
			}
		}
	
		return false;
	}

	//-------------------------------------------------------------------------------------
	
	public static String indentCompound(String code) {
			
		String indented = "{\n";
		
		// split drops trailing empty strings, so "a\nb\n" gives "{\n\ta\n\tb\n}", while an empty
		// string gives "{\n\t\n}".
		for(String line : code.split("\n")) {
			indented += "\t" + line + "\n";
		}
		
		indented += "}";
		
		return indented;
	}
	//-------------------------------------------------------------------------------------
}
