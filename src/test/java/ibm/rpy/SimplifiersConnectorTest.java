/*
 * Checks the plug-in's connector against the registry of a new application from
 * CodeGenerationExample.newApplication. Loading should connect exactly one ClassSimplifier and
 * write an initializing message, and cleanup should empty the registry again. The registry should
 * count a notification for every callback, including one that throws. It also checks how
 * WSTSimplifyHelper reads a revision number from a Subversion Id keyword. Each test builds its own
 * application, so messages and counts never carry over from one test to the next.
 */
package ibm.rpy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;
import com.telelogic.rhapsody.core.RPCodeGenSimplifier;

import example.CodeGenerationExample;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import wst.ClassSimplifier;
import wst.WSTSimplifyHelper;

class SimplifiersConnectorTest {

	@TempDir
	File codeGenFolder;

	@Test
	void loadingConnectsClassSimplifierAndUnloadingDisconnectsIt() {
		IRPApplication application = CodeGenerationExample.newApplication("Rpy_CPP_Test", codeGenFolder.getPath());
		IRPCodeGenSimplifiersRegistry registry = application.getCodeGenSimplifiersRegistry();
		SimplifiersConnector plugin = new SimplifiersConnector();

		plugin.RhpPluginInit(application);
		assertTrue(registry.getMessages().contains("Initializing Plugin: Acme RXF Code Generation Simplifier for C++."));
		// Only ClassSimplifier is expected to connect, so the list must hold one entry and cleanup
		// below must leave it empty.
		assertEquals(1, registry.getSimplifiers().size());
		assertEquals(ClassSimplifier.class, registry.getSimplifiers().get(0).getClass());

		// RhpPluginCleanup is expected to return true and to have removed every simplifier it
		// connected from the registry list.
		assertTrue(plugin.RhpPluginCleanup());
		assertTrue(registry.getSimplifiers().isEmpty());
	}

	@Test
	void registryIsNotifiedAfterEveryCallbackEvenWhenOneFails() {
		IRPApplication application = CodeGenerationExample.newApplication("Rpy_CPP_Test", codeGenFolder.getPath());
		IRPCodeGenSimplifiersRegistry registry = application.getCodeGenSimplifiersRegistry();
		new SimplifiersConnector().RhpPluginInit(application);

		// an element without an owner makes the callback fail
		CodeGenerationExample.generate(application, new IRPClass("Orphan"), new IRPClass("Orphan"));
		// Both classes lack an owner, so generate passes null as the owner to simplify; the
		// exception is expected to be caught and written to the output window, not thrown out of
		// generate.
		assertTrue(registry.getMessages().contains("Could not perform simplification:\njava.lang.NullPointerException"));
		// One pair makes four callbacks (begin, simplify, postSimplify, end), and each one
		// notifies once, the failing one included.
		assertEquals(4, registry.getSimplificationsDone());

		RPCodeGenSimplifier simplifier = registry.getSimplifiers().get(0);
		simplifier.doAbort();
		simplifier.doExit();
		// doAbort and doExit notify once each, taking the count from 4 to 6.
		assertEquals(6, registry.getSimplificationsDone());
	}

	@Test
	void revisionIsReadFromSubversionId() {
		// The revision is the number after the file name in an expanded Id keyword; an unexpanded
		// keyword, or one that ends right after the number, gives the text "not available".
		assertEquals("34625", WSTSimplifyHelper.svnRevisionText("$Id: ClassSimplifier.java 34625 2016-06-09 14:23:57Z dev1 $"));
		assertEquals("not available", WSTSimplifyHelper.svnRevisionText("$Id$"));
		assertEquals("not available", WSTSimplifyHelper.svnRevisionText("$Id: ClassSimplifier.java 34625$"));
	}
}
