/*
 * Runs ClassSimplifier through code generations of small models. It checks what the simplifier
 * writes into the simplified model, the output window, the type-size file in the configuration's
 * folder and the xmlData.xml data model in the working directory. Each test calls load first,
 * which builds a new application for one environment, connects the plug-in and deletes any data
 * model left behind, because that file lies outside the temporary folder. reactiveClass and
 * simplifiedClass build the two sides of each class, which are passed to generate in pairs with
 * the user element first. body and operation find operations by name and fail the test when none
 * matches.
 */
package wst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telelogic.rhapsody.core.IRPAnnotation;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPEnumerationLiteral;
import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPType;

import example.CodeGenerationExample;

import ibm.rpy.SimplifiersConnector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Code generations through the simplifier that the plug-in connects,
 * as Rhapsody runs them.
 */
class ClassSimplifierTest {

	@TempDir
	File codeGenFolder;

	private IRPApplication application;
	private IRPPackage design;

	/**
	 * This file is in the working directory, not in codeGenFolder, so it outlives each test and
	 * has to be removed by load.
	 */
	private final File xmlFile = new File(System.getProperty("user.dir"), "xmlData.xml");

	/** Loads the plug-in in an application whose active component uses the given environment. */
	private void load(String environment) {
		application = CodeGenerationExample.newApplication(environment, codeGenFolder.getPath());
		design = application.activeProject().add(new IRPPackage("Design"));
		new SimplifiersConnector().RhpPluginInit(application);
		// The file is deleted after the plug-in loads, so whether it exists later shows only what
		// this test's generation did.
		xmlFile.delete();
	}

	private void generate(IRPModelElement... userAndSimplified) {
		CodeGenerationExample.generate(application, userAndSimplified);
	}

	private String messages() {
		return application.getCodeGenSimplifiersRegistry().getMessages();
	}

	/** A reactive user class whose statechart has an AND state with the sub-states a and b. */
	private IRPClass reactiveClass(String name) {
		IRPClass userClass = design.add(new IRPClass(name));
		userClass.setIsReactive(1);
		IRPState running = userClass.add(new IRPStatechart("statechart_0")).add(new IRPState("running"));
		running.setIsAnd(1);
		running.add(new IRPState("a"));
		running.add(new IRPState("b"));
		return userClass;
	}

	/** The simplified class of a reactive class, in its module, with the given attributes. */
	private IRPClass simplifiedClass(String name, String... attributeNamesAndDeclarations) {
		// The simplified class is owned by a module class named name_CGModule, because generate
		// passes the simplified element's owner to simplify and the type-size test reads that
		// module's operations.
		IRPClass module = application.activeProject().getCgSimplifiedModelPackage().add(new IRPClass(name + "_CGModule"));
		IRPClass simpleClass = module.add(new IRPClass(name));
		simpleClass.setIsReactive(1);
		// The tests inspect these four operations. Constructor and destructor bodies get monitor
		// calls appended, rootState_processEvent gets active-state lines inserted before its
		// return, and cancelTimeout is checked for being made virtual.
		simpleClass.add(new IRPOperation(name, "init();"));
		simpleClass.add(new IRPOperation("~" + name, "cleanUp();"));
		simpleClass.add(new IRPOperation("rootState_processEvent", "res = 0;\nreturn res;"));
		simpleClass.add(new IRPOperation("cancelTimeout", ""));
		// Arguments come in name and declaration pairs; an odd count throws
		// ArrayIndexOutOfBoundsException when it reads the missing declaration.
		for (int i = 0; i < attributeNamesAndDeclarations.length; i += 2) {
			simpleClass.add(new IRPAttribute(attributeNamesAndDeclarations[i], attributeNamesAndDeclarations[i + 1]));
		}
		return simpleClass;
	}

	private static String body(IRPClass simpleClass, String operationName) {
		return operation(simpleClass, operationName).getBody();
	}

	private static IRPOperation operation(IRPClass owner, String operationName) {
		for (Object op : owner.getOperations().toList()) {
			if (((IRPOperation) op).getName().equals(operationName)) {
				return (IRPOperation) op;
			}
		}
		// The AssertionError fails the test with both names instead of a later
		// NullPointerException.
		throw new AssertionError("no operation " + operationName + " in " + owner.getName());
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	void animatedClassReportsToTheMonitorAndIsInTheDataModel() throws IOException {
		load("Rpy_CPP_Test");
		// The stereotype is put on the configuration here but on the component in the other tests,
		// so animation is expected to follow from either one.
		application.activeProject().getActiveConfiguration().addStereotype("WSTLiveAnimation");
		IRPClass motor = reactiveClass("Motor");
		motor.addBaseClassifier(new IRPClass("Device"));
		// rootState_active should appear in the data model as an invisible attribute, and speed,
		// as the first visible attribute, becomes the address sent in Motor's init call.
		IRPClass simpleMotor = simplifiedClass("Motor", "speed", "int", "rootState_active", "int");
		simpleMotor.add(new IRPType("Motor_Enum")).add(new IRPEnumerationLiteral("Motor_running", "1"));
		IRPClass port = reactiveClass("Port");
		IRPClass simplePort = simplifiedClass("Port", "InBound", "int");
		simplePort.add(new IRPAttribute("queue", "int")).setMultiplicity("0..*");

		generate(motor, simpleMotor, port, simplePort);

		// Classes are numbered from 101 in the order generate meets them, giving Motor 101 and
		// Port 102. Each init passes the address of the class's first listed attribute, and only
		// Motor's body also gains setOwner.
		assertEquals("init();\nthis->setOwner( this );\nWSTMonitor_sendInit( this, 101, (void*)&speed);\n",
				body(simpleMotor, "Motor"));
		assertEquals("init();\nWSTMonitor_sendInit( this, 102, (void*)&InBound);\n", body(simplePort, "Port"));
		assertEquals("cleanUp();\nWSTMonitor_sendDestroy( (WST_FSM*)this );\n", body(simpleMotor, "~Motor"));
		// The AND state running with sub-states a and b gives three active-state slots: 0 for the
		// root, then one for each sub-state. They are inserted before the return, and the same
		// count, 3, appears as parallelStateCount in the data model.
		assertEquals("res = 0;\nthis->activeState[ 0 ] = rootState_active;\nthis->activeState[ 1 ] = a_active;\n"
				+ "this->activeState[ 2 ] = b_active;\nreturn res;", body(simpleMotor, "rootState_processEvent"));
		assertEquals(1, operation(simpleMotor, "cancelTimeout").getIsVirtual());

		String xml = read(xmlFile);
		// The data model is matched on exact indentation and newlines, so any change to the
		// writer's whitespace breaks these checks.
		assertTrue(xml.contains("<Name>Motor</Name>\n    <ID>101</ID>\n    <parallelStateCount>3</parallelStateCount>"), xml);
		assertTrue(xml.contains("<Parent>Device</Parent>\n    <State id=\"1\">running</State>"), xml);
		assertTrue(xml.contains("<Name>rootState_active</Name>\n        <Type>int</Type>\n        <Visible>False</Visible>"), xml);
		assertTrue(xml.contains("</AttributeList>\n    <UseFSM>1</UseFSM>\n  </Class>"), xml);
		// queue has multiplicity 0..*, yet the data model is expected to list it with its plain
		// type.
		assertTrue(xml.contains("<Name>queue</Name>\n        <Type>int</Type>"), xml);
	}

	@Test
	void animatedOperationReportsItsCallAndTriggeredOperationItsSource() {
		load("Rpy_CPP_Test");
		application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
		IRPClass motor = design.add(new IRPClass("Motor"));
		// This package is not the project's simplified-model package; the simplified operations
		// need only an owner class to hand to simplify.
		IRPClass simpleMotor = new IRPPackage("CGSimplifiedModel").add(new IRPClass("Motor"));
		IRPOperation[] userAndSimplified = new IRPOperation[6];
		// Builds three pairs named op0, op2 and op4: the user operation at the even index and its
		// simplified twin, with body run();, at the next odd index.
		for (int i = 0; i < 6; i += 2) {
			userAndSimplified[i] = motor.add(new IRPOperation("op" + i, ""));
			userAndSimplified[i + 1] = simpleMotor.add(new IRPOperation("op" + i, "run();"));
		}
		// op0 and op2 are animated and op4 is not. op0's twin has two arguments and op2's has
		// none, while op4's twin is tagged as triggered and carries synthesizedCode.
		userAndSimplified[0].addStereotype("AnimatedOp");
		userAndSimplified[1].add(new IRPArgument("value", "int"));
		userAndSimplified[1].add(new IRPArgument("time", "uint8"));
		userAndSimplified[2].addStereotype("AnimatedOp");
		userAndSimplified[5].add(new IRPTag("TriggeredOperation"));
		IRPAnnotation synthesizedCode = userAndSimplified[5].add(new IRPAnnotation("synthesizedCode", "handleTrigger( &triggerEvent );"));

		generate(userAndSimplified);

		// Animated operations are numbered from 0 in each generation, so op0 sends 0. It also
		// sends the address of value and the end of time, meaning time's address plus its sizeof,
		// and the old body is wrapped in a brace block.
		assertEquals("WSTMonitor_sendOpCall( this, this, 0, (char*)&value, ( (char*)&time) + sizeof( time ) );\n{\n\trun();\n}",
				userAndSimplified[1].getBody());
		// Without arguments both pointers are NULL, and op2 is the second animated operation, so
		// it sends 1.
		assertEquals("WSTMonitor_sendOpCall( this, this, 1, NULL, NULL);\n{\n\trun();\n}", userAndSimplified[3].getBody());
		// op4 is not animated, so its body is left as it was; only its synthesizedCode gets the
		// setSource line placed in front.
		assertEquals("run();", userAndSimplified[5].getBody());
		assertEquals("triggerEvent.setSource(this);\nhandleTrigger( &triggerEvent );", synthesizedCode.getSpecification());

		// each code generation counts the operations from 0 again
		userAndSimplified[3].setBody("run();");
		generate(userAndSimplified[2], userAndSimplified[3]);
		assertEquals("WSTMonitor_sendOpCall( this, this, 0, NULL, NULL);\n{\n\trun();\n}", userAndSimplified[3].getBody());
	}

	@Test
	void animatedEventSetsItsSizeAndIsInTheDataModel() throws IOException {
		load("Rpy_CPP_Test");
		application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
		IRPEvent evStart = design.add(new IRPEvent("evStart"));
		evStart.add(new IRPArgument("rpm", "long"));
		IRPClass module = application.activeProject().getCgSimplifiedModelPackage().add(new IRPClass("Design_CGModule"));
		module.add(new IRPAttribute("evStart_Design_id", "IOxfEvent::ID_t")).setDefaultValue("7201");
		IRPClass simpleEvStart = module.add(new IRPClass("evStart"));
		simpleEvStart.add(new IRPOperation("evStart", "setId( evStart_Design_id );"));
		simpleEvStart.add(new IRPAttribute("rpm", "long"));

		generate(evStart, simpleEvStart);

		// The size line is appended after the existing body: sizeof the event minus sizeof(
		// WST_EVT ).
		assertEquals("setId( evStart_Design_id );\nthis->size = sizeof( evStart ) - sizeof( WST_EVT );",
				body(simpleEvStart, "evStart"));
		// The event's id in the data model is 7201, the default value of the module attribute
		// evStart_Design_id.
		assertTrue(read(xmlFile).contains("<Event id=\"7201\" name=\"evStart\">\n      <ArgumentsList>\n        <Parameter>\n"
				+ "          <Name>rpm</Name>\n          <Type>long</Type>"));
	}

	@Test
	void animatedGenerationEndsWithTheSizeOfEachNewType() throws IOException {
		load("Rpy_CPP_Test");
		application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
		// The declarations hold int twice, an array written with %s and a pointer, and the size
		// file is expected to list three entries for them.
		IRPClass simpleMotor = simplifiedClass("Motor", "speed", "int", "count", "int", "history", "uint8 %s[8]", "name", "char*");

		generate(reactiveClass("Motor"), simpleMotor);

		String sizeFile = read(new File(codeGenFolder, "WSTMonitor_sendTypes.cpp"));
		// Entry 0 is sizeof(void*), followed by one getter per new type numbered from 0. The
		// asserts below show that getter 1 measures uint8, which comes from the array declaration.
		assertTrue(sizeFile.contains("\tuint16 types[ 3 ];\n\ttypes[ 0 ] = sizeof(void*);\n"
				+ "\ttypes[ 1 ] = WSTMonitor_getTypeSize0();\n\ttypes[ 2 ] = WSTMonitor_getTypeSize1();\n\n"), sizeFile);
		IRPClass module = (IRPClass) simpleMotor.getOwner();
		// The module-level getter forwards to a class-scoped getter with the same number, and that
		// getter takes sizeof of the element type without the array part.
		assertEquals("return Motor::ClassWSTMonitor_getTypeSize1( );", body(module, "WSTMonitor_getTypeSize1"));
		assertEquals("return sizeof( uint8 );", body(simpleMotor, "ClassWSTMonitor_getTypeSize1"));
		// The module gains only the two getters, so it ends with exactly 2 operations.
		assertEquals(2, module.getOperations().toList().size());
	}

	@Test
	void rxfWithoutAnimationOnlyMakesCancelTimeoutVirtualAndMendsTheSizeFile() throws IOException {
		File sizeFile = new File(codeGenFolder, "WSTMonitor_sendTypes.cpp");
		// This evaluation environment should still get a size file, holding only an empty-body
		// comment, even when nothing is generated.
		load("RXF-Eval_Rpy-Cpp_Test");
		generate();
		assertTrue(read(sizeFile).contains("// Empty body to support RXF evaluation verions."));

		// The reload uses a normal environment and no animation stereotype. load leaves the shared
		// folder alone, so the size file from the first run can only disappear if this generation
		// deletes it.
		load("Rpy_CPP_Test");
		IRPClass simpleMotor = simplifiedClass("Motor", "speed", "int");
		generate(reactiveClass("Motor"), simpleMotor);
		assertFalse(sizeFile.exists());
		assertEquals(1, operation(simpleMotor, "cancelTimeout").getIsVirtual());
		assertEquals("init();", body(simpleMotor, "Motor"));
		assertFalse(xmlFile.exists());
	}

	@Test
	void useEnumForStateGivesStateAttributesTheClassEnum() {
		load("Rpy_CPP_Test");
		IRPClass motor = reactiveClass("Motor");
		motor.setPropertyValue("CPP_CG.Class.UseEnumForState", "True");
		IRPClass simpleMotor = simplifiedClass("Motor", "rootState_active", "int", "running_subState", "int",
				"running_lastState", "int", "speed", "int", "a_active", "long");

		generate(motor, simpleMotor);

		String declarations = "";
		for (Object attribute : simpleMotor.getAttributes().toList()) {
			declarations += ((IRPAttribute) attribute).getDeclaration() + " ";
		}
		// With UseEnumForState set to True, the three state attributes rootState_active,
		// running_subState and running_lastState get the type Motor_Enum. speed and a_active keep
		// their declarations, even though a_active is a state of this class.
		assertEquals("Motor_Enum Motor_Enum Motor_Enum int long ", declarations);
	}

	@Test
	void cAndCertEnvironmentsAreRefused() {
		// generate runs with no elements here, so these C-environment warnings can only come from
		// the begin and end callbacks.
		load("Rpy_C_OORTX_Test");
		generate();
		assertTrue(messages().contains("ATTENTION: The WST simplifier plugin for C++ language is loaded in Rhapsody."));
		assertTrue(messages().contains("WST Simplifier for C++ language cannot be used for code generation in a C environment."));

		// A Cert environment is also refused: the constructor keeps its body and cancelTimeout
		// stays non-virtual, even though the animation stereotype is set.
		load("Rpy_CPP_Cert_Test");
		application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
		IRPClass simpleMotor = simplifiedClass("Motor", "speed", "int");
		generate(reactiveClass("Motor"), simpleMotor);
		assertTrue(messages().contains("ATTENTION: A Contoso Cert environment is selected for the active configuration,"));
		assertTrue(messages().contains("NON-Cert WST Simplifier cannot be used for code generation in an RXF-Cert environment."));
		assertEquals("init();", body(simpleMotor, "Motor"));
		assertEquals(0, operation(simpleMotor, "cancelTimeout").getIsVirtual());
	}

	@Test
	void environmentOutsideRxfLeavesElementsUntouched() {
		// This environment is expected to leave the class unchanged and write no size file, even
		// though animation is on.
		load("Microsoft_Test");
		application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
		IRPClass simpleMotor = simplifiedClass("Motor", "speed", "int");

		generate(reactiveClass("Motor"), simpleMotor);

		assertEquals("init();", body(simpleMotor, "Motor"));
		assertEquals(0, operation(simpleMotor, "cancelTimeout").getIsVirtual());
		assertFalse(new File(codeGenFolder, "WSTMonitor_sendTypes.cpp").exists());
	}

	@Test
	void partialGenerationAsksForFullRegeneration() {
		String warning = "ATTENTION: It seems Rhapsody only generated a subset of the files in scope.";
		// null adds no module. A CGExternal module named WST_Monitor is the only case that should
		// suppress the warning, while one named Util still gets it.
		for (String module : new String[] { null, "WST_Monitor", "Util" }) {
			// load makes a new application on each pass, so the messages start empty for each
			// module.
			load("Rpy_CPP_Test");
			application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
			if (module != null) {
				application.activeProject().getCgSimplifiedModelPackage().add(new IRPClass(module)).addStereotype("CGExternal");
			}
			generate();
			assertEquals(!"WST_Monitor".equals(module), messages().contains(warning), "module " + module);
		}
	}
}
