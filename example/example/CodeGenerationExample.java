package example;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.RPCodeGenSimplifier;

import ibm.rpy.SimplifiersConnector;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Plays Rhapsody's part, and no more, on the stand-in of its Java API:
 * loads the plug-in, runs one code generation of a small model through
 * the connected simplifiers, unloads the plug-in, and prints what the
 * plug-in made of the simplified model and the files it wrote.
 * <p>
 * Rhapsody's own simplification is not done here: each user element is
 * handed over with the simplified element its generator would make.
 */
public class CodeGenerationExample {

	public static void main(String[] args) throws Exception {
		File codeGenFolder = new File("target/example-codegen").getAbsoluteFile();
		codeGenFolder.mkdirs();
		IRPApplication application = newApplication("Rpy_CPP_OORTX_Example", codeGenFolder.getPath());
		application.activeProject().getActiveComponent().addStereotype("WSTLiveAnimation");
		IRPConfiguration configuration = application.activeProject().getActiveConfiguration();
		configuration.setPropertyValue("CPP_CG.Configuration.WSTInitialSmallBuffers", "20");
		configuration.setPropertyValue("CPP_CG.Configuration.WSTMaxTimeouts", "10");
		IRPPackage simplifiedPackage = application.activeProject().getCgSimplifiedModelPackage();

		// the user's model
		IRPPackage design = application.activeProject().add(new IRPPackage("Design"));
		IRPClass motor = design.add(new IRPClass("Motor"));
		motor.setIsReactive(1);
		IRPState running = motor.add(new IRPStatechart("statechart_0")).add(new IRPState("running"));
		running.setIsAnd(1);
		running.add(new IRPState("speedControl"));
		running.add(new IRPState("temperatureWatch"));
		IRPOperation setSpeed = motor.add(new IRPOperation("setSpeed", ""));
		setSpeed.addStereotype("AnimatedOp");
		IRPEvent evStart = design.add(new IRPEvent("evStart"));
		evStart.add(new IRPArgument("rpm", "long"));

		// what Rhapsody's generator makes of it
		IRPClass simpleMotor = simplifiedPackage.add(new IRPClass("Motor_CGModule")).add(new IRPClass("Motor"));
		simpleMotor.setIsReactive(1);
		simpleMotor.add(new IRPOperation("Motor", "initStatechart();"));
		simpleMotor.add(new IRPOperation("~Motor", "cancelTimeouts();"));
		simpleMotor.add(new IRPOperation("rootState_processEvent",
				"IOxfReactive::TakeEventStatus res = eventNotConsumed;\nreturn res;"));
		simpleMotor.add(new IRPOperation("cancelTimeout", "WST_FSM::cancelTimeout( arg );"));
		simpleMotor.add(new IRPAttribute("speed", "int"));
		simpleMotor.add(new IRPAttribute("history", "uint8 %s[8]"));
		IRPOperation simpleSetSpeed = simpleMotor.add(new IRPOperation("setSpeed", "speed = value;\nramp = time;"));
		simpleSetSpeed.add(new IRPArgument("value", "int"));
		simpleSetSpeed.add(new IRPArgument("time", "uint8"));
		IRPClass eventModule = simplifiedPackage.add(new IRPClass("Design_CGModule"));
		eventModule.add(new IRPAttribute("evStart_Design_id", "IOxfEvent::ID_t")).setDefaultValue("7201");
		IRPClass simpleEvStart = eventModule.add(new IRPClass("evStart"));
		simpleEvStart.add(new IRPOperation("evStart", "setId( evStart_Design_id );"));
		simpleEvStart.add(new IRPAttribute("rpm", "long"));

		SimplifiersConnector plugin = new SimplifiersConnector();
		plugin.RhpPluginInit(application);
		generate(application, motor, simpleMotor, setSpeed, simpleSetSpeed, evStart, simpleEvStart);
		plugin.RhpPluginCleanup();

		System.out.println("\n--- Simplified bodies after generation ---");
		for (IRPClass simplified : new IRPClass[] { simpleMotor, (IRPClass) simpleMotor.getOwner(), simpleEvStart, eventModule }) {
			for (Object operation : simplified.getOperations().toList()) {
				IRPOperation op = (IRPOperation) operation;
				System.out.println(op.getFullPathName() + (op.getIsVirtual() == 1 ? " (virtual)" : "")
						+ ":\n" + op.getBody() + "\n");
			}
		}
		for (File file : new File[] { new File(codeGenFolder, "WSTMonitor_sendTypes.cpp"),
				new File(System.getProperty("user.dir"), "xmlData.xml") }) {
			System.out.println("--- " + file + " ---\n" + new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		}
	}

	/**
	 * An application whose active project has a C++ component in the given
	 * environment, a configuration generating into the given folder, and an
	 * empty simplified-model package.
	 */
	public static IRPApplication newApplication(String environment, String codeGenPath) {
		IRPComponent component = new IRPComponent("DefaultComponent", "C++");
		component.setPropertyValue("CPP_CG.Configuration.Environment", environment);
		return new IRPApplication(new IRPProject("Example", component,
				new IRPConfiguration("DefaultConfig", codeGenPath), new IRPPackage("CGSimplifiedModel")));
	}

	/**
	 * Runs one code generation through the connected simplifiers, as
	 * Rhapsody does: each pair of arguments is a user element and the
	 * simplified element made of it.
	 */
	public static void generate(IRPApplication application, IRPModelElement... userAndSimplified) {
		for (RPCodeGenSimplifier simplifier : new ArrayList<RPCodeGenSimplifier>(
				application.getCodeGenSimplifiersRegistry().getSimplifiers())) {
			simplifier.beginSimplification();
			for (int i = 0; i < userAndSimplified.length; i += 2) {
				simplifier.simplify(userAndSimplified[i], userAndSimplified[i + 1].getOwner(), "Default");
				simplifier.postSimplify(userAndSimplified[i], userAndSimplified[i + 1], "Default");
			}
			simplifier.endSimplification();
		}
	}
}
