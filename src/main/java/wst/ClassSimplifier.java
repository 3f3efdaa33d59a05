/*
 * Patches Rhapsody's simplified model so that the generated C++ reports to the WST target monitor.
 * onBeginSimplification reads the active component's language and environment property and sets
 * the animated, RXF and evaluation flags from them. It also resets the class and operation ID
 * counters, and it creates the XML generator when the build is both animated and RXF.
 * onPostSimplification then runs once per simplified element. For classes it appends monitor init
 * and destroy calls and collects parallel-state slots for the XML generator; for operations and
 * events it adds monitor calls and a size line. onEndSimplification writes, empties or deletes the
 * size file and XML according to the flags set at the start.
 */
package wst;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

import ibm.rpy.AbstractSimplifier;
import ibm.rpy.Reporter;

import java.util.Iterator;
import java.util.List;

/**
 * Post-processes simplified classes, operations and events so that the
 * generated code reports to the WST target monitor (live animation).
 */
public class ClassSimplifier extends AbstractSimplifier
{
    /**
     * Subversion identifier of this file.
     */
    public static final String SVN_ID = "$Id: ClassSimplifier.java 34625 2016-06-09 14:23:57Z dev1 $";

    /**
     * Class ID written into WSTMonitor_sendInit calls and passed to the XML generator. It is reset
     * to 100 at the start of each generation and raised by one for each animated class that has a
     * constructor, so the first such class gets 101.
     */
    private int idCounter;
    
    /**
     * instanceof is false only for null, so every non-null element is accepted here. The real
     * filtering by element type happens in onPostSimplification.
     */
    @Override
    protected boolean doesApplyFor(IRPModelElement userElement)
    {
        if (userElement instanceof IRPModelElement)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Set only in onBeginSimplification. Together with the two flags below, it decides which work
     * the post and end hooks do.
     */
    private boolean isAnimated = false;
    private boolean isRxfFramework = false;
    private boolean isEvaluation = false;
    
    /**
     * Created only when the build is both animated and RXF. Class and event handling and
     * onEndSimplification use it only under that same condition.
     */
    private WST_XMLGenerator myXMLGenerator;
    /**
     * Location of the active configuration, kept for the size-file helpers called in
     * onEndSimplification.
     */
    private String codeGenPath;
    
    //set in constructor, which is called from SimplificationSuite
    private IRPApplication rpyApplication;
    
    /**
     * Reset to 0 for each animated class. getActiveStates sets it to the number of activeState
     * slots it writes, and the value is then handed to addClass.
     */
    private int parallelStateCount;
    
    /**
     * Called by SimplificationSuite, which keeps the application handle for later use by the begin
     * hook and the regeneration check.
     */
    ClassSimplifier(IRPApplication rpyApplication)
    {
        this.rpyApplication = rpyApplication;
    }
    
    @Override
    protected void onAbortSimplification()
    {
    }

    @Override
    protected void onBeginSimplification()
    {
        // Reset indicator flags before each new code generation
        isAnimated = false;
        isRxfFramework = false;
        isEvaluation = false;
        
        // Any exception in this block lands in the catch below, including the two
        // RuntimeExceptions thrown for C and Cert environments. That catch clears isRxfFramework,
        // so the post and end hooks then do nothing for this generation.
        try
        {
            //check if configuration uses C or C++ language
            String language = rpyApplication.activeProject().getActiveComponent().getLanguage();
            // The language also builds the property key read next: C++ becomes
            // CPP_CG.Configuration.Environment, and C gives C_CG.Configuration.Environment.
            Reporter.report( "The active configuration uses the " + language + " language." );
            
            //get environment name
            String rpyEnvironmentName = rpyApplication.activeProject().getActiveComponent().getPropertyValue( 
                    language.replace( "C++" , "CPP") + "_CG.Configuration.Environment");
            Reporter.report( "The active configuration uses the " + rpyEnvironmentName + " environment." );
            
            //indicateLiveAnimation
            if ( WSTSimplifyHelper.hasStereotype(rpyApplication.activeProject().getActiveComponent(), "WSTLiveAnimation") )
            {
                // The stereotype on the active component is checked first. The active
                // configuration is only a fallback, and either one turns animation on.
                isAnimated = true;
            }
            else if ( WSTSimplifyHelper.hasStereotype(rpyApplication.activeProject().getActiveConfiguration(), "WSTLiveAnimation") )
            {
                isAnimated = true;
            }
                        
            // Environment names that start with either prefix count as RXF. A name such as
            // RXF-Eval_Rpy-Cpp also contains Eval_, so it sets the evaluation flag below as well.
            if (rpyEnvironmentName.startsWith("Rpy_CPP") || rpyEnvironmentName.startsWith("RXF-Eval_Rpy-Cpp") )
            {
                //indicateRXF
                isRxfFramework = true;
            }
                        
            //indicate Evaluation Environment
            if (rpyEnvironmentName.contains("Eval_"))
            {
                isEvaluation = true;
            }
            
            // An environment name containing _C_ or -C- is taken to be a C environment.
            if (rpyEnvironmentName.contains("_C_") || rpyEnvironmentName.contains("-C-")) 
            {
          		Reporter.report("\n================================================================================\n"
	        	  		+ " ATTENTION: The WST simplifier plugin for C++ language is loaded in Rhapsody.   \n"
	        	  		+ "            In order to generate code for the selected C language environment   \n"
	        	  		+ "            please close Rhapsody, restart Rhapsody in C and directly open      \n"
	        	  		+ "            this C project to make sure Rhapsody loads the simplifier for C.    \n"
	        	  		+ "================================================================================\n"
  		    		, true );
                    	
                // Caught by this method's own catch, which reports the trace and disables the RXF
                // handling.
                throw new RuntimeException( "WST Simplifier for C++ language cannot be used for code generation in a C environment." );
            }
                      
            //indicateCert           
            if( rpyEnvironmentName.contains("_Cert"))
            {
            	Reporter.report("\n================================================================================\n"
		        + " ATTENTION: A Contoso Cert environment is selected for the active configuration,\n"
		        + "            but a NON-Cert simplifier plugin is loaded in Rhapsody.             \n"
		        + "            In order to generate code for the selected RXF-Cert environment     \n"
		        + "            please close and restart Rhapsody and directly open the project     \n"
		        + "            working with the RXF-Cert environment to make sure Rhapsody loads   \n"
		        + "            the correct simplifier for the RXF-Cert.                            \n"
		        + "================================================================================\n", true);
		  		
            	throw new RuntimeException("NON-Cert WST Simplifier cannot be used for code generation in an RXF-Cert environment.");
            }
            
            // opID is a static field shared with OperationSimplifier. Resetting both counters here
            // makes IDs restart at the same values on every generation.
            OperationSimplifier.opID = 0;
            idCounter = 100;
            // Kept for onEndSimplification, which writes or deletes the size file under this path.
            codeGenPath = rpyApplication.activeProject().getActiveConfiguration().getPath(1);
            Reporter.report("Environment flags:\n"
                + "Is RXF: " + isRxfFramework + " / is animated: " + isAnimated + " / is evaluation: " + isEvaluation +  "."
                );
            Reporter.report("Code generation path: " + codeGenPath + ".");
            if (isAnimated && isRxfFramework)
            {           
                // Built from the active configuration and then filled with classes and events
                // during post-simplification.
                myXMLGenerator = new WST_XMLGenerator(rpyApplication.activeProject().getActiveConfiguration());
            }
        }
        
        catch (Exception e)
        {
            // Makes a failed setup fall back to no RXF work at all, rather than running later
            // hooks with a missing generator.
            isRxfFramework = false;
            Reporter.report("Could not perform simplification:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
        }
    }

    /**
     * Animated RXF builds check for a full regeneration and then write the size file and the XML.
     * Non-animated RXF evaluation builds get an empty size file, and other non-animated RXF builds
     * have the size file deleted. Non-RXF builds do nothing here.
     */
    @Override
    protected void onEndSimplification()
    {
        try {
	        if (isAnimated && isRxfFramework)
	        {
                //Ensure full code regeneration
                checkForFullRegenerate();
	            myXMLGenerator.createSizeFile(codeGenPath);
	            myXMLGenerator.generateXMLFile();
	        }
	        else if (isRxfFramework && isEvaluation)
	        {
	             //Overwrite size-file with empty one
	        	WST_XMLGenerator.createEmptySizeFile(codeGenPath);
	        }
	        else if (isRxfFramework && !isEvaluation)
	        {
	            //Delete old size file
	        	WST_XMLGenerator.deleteSizeFile(codeGenPath);
	        }
        }
        catch ( Exception e )
        {
        	Reporter.report("Could not perform simplification:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
        }
    }

    /**
     * Warns when the simplified model package has no classes, or when it holds a CGExternal class
     * whose name does not start with WST_. The loop stops at the first such class, so the warning
     * is printed at most once. Either case suggests only part of the model was generated. The
     * check only reports and never stops generation.
     */
    private void checkForFullRegenerate()
    {
    	try
    	{
	        IRPPackage simplificationPkg = rpyApplication.activeProject().getCgSimplifiedModelPackage();
	        List<IRPClass> simplifiedModuleList = simplificationPkg.getClasses().toList();
	        if (simplifiedModuleList.size() == 0)
	        {
	            Reporter.report("The simplification package contains no modules.");
	            reportRegenerateRequired();
	            return;
	        }
	        

	        for (IRPClass cgModule : simplifiedModuleList)
	        {
        		// Classes named with the WST_ prefix may be CGExternal without triggering the
        		// warning.
        		if (WSTSimplifyHelper.hasStereotype(cgModule, "CGExternal")
                		&& !cgModule.getName().startsWith("WST_"))
	            {
	                Reporter.report("The simplification package contains CGExternal module: " + cgModule.getFullPathName());
	                reportRegenerateRequired();
                    break;
	            }
	        }
    	}
    	catch ( Exception e )
        {
            Reporter.report("Could not check is complete code regentation (required by the Target Debugger) is performed.\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
        }
    }
    
    /**
     * Prints the banner as an error-flagged report; generation still goes on.
     */
    private void reportRegenerateRequired()
    {
        Reporter.report( "\n================================================================================\n"
                       + " ATTENTION: It seems Rhapsody only generated a subset of the files in scope.    \n"
                       + "            The Embedded UML Target Debugger requires a complete code           \n"
                       + "            regeneration in order to work correctly with unique class IDs.      \n"
                       + "            ==> Please regenerate code for the active configuration.            \n"
                       + "================================================================================\n", true );
    }
    

    @Override
    protected void onExitSimplification()
    {
    }

    @Override
    protected void onPostSimplification( IRPModelElement userElement,
                                         IRPModelElement mainSimplifiedElement,
                                         String simplificationRequested )
    {
    	try
    	{
	        // Nothing is done outside RXF environments, or when no simplified element was
	        // produced.
	        if (!isRxfFramework || mainSimplifiedElement == null)
	        {
	            return;
	        }
	        
	        Reporter.report("\nOnPostSimplification in ClassSimplifier for UserElement: " + userElement.getName() + " -> Type:" + userElement.getMetaClass() + "\n"
	                + "UserElement Owner: " + userElement.getOwner().getName() + " -> Type: " + userElement.getOwner().getMetaClass() + "\n"
	                + "Simplified: " + mainSimplifiedElement.getName() + " -> Type: " + mainSimplifiedElement.getMetaClass() + "\n"
	                + "Simplified Owner: " + mainSimplifiedElement.getOwner().getName() + " -> Type: " + mainSimplifiedElement.getOwner().getMetaClass());
	        
	        if (isAnimated)
	        {
                // The animated class path changes constructors, the destructor,
                // rootState_processEvent and cancelTimeout, then registers the class with the XML
                // generator.
                if (userElement instanceof IRPClass && mainSimplifiedElement instanceof IRPClass)
                {
                    IRPClass simpleClass = (IRPClass) mainSimplifiedElement;
                    IRPClass userClass = (IRPClass) userElement;
                    List<IRPOperation> operations = simpleClass.getOperations().toList();
                    // Threaded through every simplifyConstructor call so that only the first
                    // constructor-like operation raises idCounter. Overloaded constructors of one
                    // class therefore share one ID.
                    boolean constructorIdIncrement = true;
                    parallelStateCount = 0;
                    for (IRPOperation op : operations)
                    {
                        Reporter.report("OP NAME: " + op.getName());
                        // Constructors
                        if (op.getName().equals(userElement.getName()) 
                            || op.getName().equals(userElement.getName() + "_C"))
                        {
                            // Constructors match the class name or that name with _C added; for a
                            // class Motor, both Motor and Motor_C match.
                            constructorIdIncrement = simplifyConstructor(userElement, mainSimplifiedElement,
                                constructorIdIncrement, op);
                        }
                        // Destructor
                        else if (op.getName().equals("~" + userElement.getName()))
                        {
                        	// Destructors are matched by a tilde before the class name.
                        	simplifyDestructor(op);
                        }
                        else if (op.getName().equals("rootState_processEvent"))
                        {
                        	// Also sets parallelStateCount as a side effect, which the addClass
                        	// call below reads.
                        	simplifyRootStateProcessEvent(op, mainSimplifiedElement, userClass);
                        }
                        else if (op.getName().equals("cancelTimeout"))
                        {
                        	// Made virtual here, and also in the non-animated branch below for
                        	// reactive classes.
                        	op.setIsVirtual(1);
                        }
                    }
                    
                    // The ID goes in as a string, for example "101". parallelStateCount stays 0
                    // when the class has no rootState_processEvent.
                    myXMLGenerator.addClass("" + idCounter, simpleClass, userClass, parallelStateCount);
                }
                
	            else if (userElement instanceof IRPOperation && mainSimplifiedElement instanceof IRPOperation)
	            {
                    IRPOperation simpleOperation = (IRPOperation) mainSimplifiedElement;
                    
                    // Operations carrying the AnimatedOp stereotype get the monitor call and use
                    // up one opID.
                    if ( WSTSimplifyHelper.hasStereotype(userElement, "AnimatedOp") )
                    {
                    	OperationSimplifier.simplifyAnimatedOperation(simpleOperation);
                    }
                    
                    List<IRPTag> tags = simpleOperation.getAllTags().toList();
                    for (IRPTag tag : tags)
                    {
                        // Each tag named TriggeredOperation triggers the rewrite. The rewrite
                        // replaces every handleTrigger, so a second matching tag would insert the
                        // setSource line again.
                        if (tag.getName().equals("TriggeredOperation"))
                        {
                            Reporter.report("Simplify TriggerdOperation");
                            OperationSimplifier.simplifyTriggeredOperation(simpleOperation);
                        }
                    }
	            }
	            
	            else if (userElement instanceof IRPEvent)
	            {
	            	// Events are simplified into classes, and simplifyEvent casts the simplified
	            	// element to IRPClass.
	            	simplifyEvent(userElement, mainSimplifiedElement);
	            }            
	        }
	        
	        // Not animated: only make cancelTimeout virtual for reactive classes
	        else
	        {
	            if (userElement instanceof IRPClass && mainSimplifiedElement instanceof IRPClass)
	            {
			    	// A class counts as reactive here when it has a statechart.
			    	if (((IRPClass) userElement).getStatechart() != null)
			        {
	            		IRPClass simpleClass = (IRPClass) mainSimplifiedElement;
		            	List<IRPOperation> operations = simpleClass.getOperations().toList();
	                	for (IRPOperation op : operations)
		                {
	                    	if (op.getName().equals("cancelTimeout"))
		                    {
	                        	op.setIsVirtual(1);
		                    }
		                }
			        }
	            }
	        }
	        

	        // Runs for every RXF class, animated or not.
	        if (userElement instanceof IRPClass 
	        		&& mainSimplifiedElement instanceof IRPClass)
	        {
	        	
	        	String useEnumTag = null;
	        	
	        	// Reading the property can throw a RhapsodyRuntimeException; that case is treated
	        	// the same as an unset property.
	        	try
	        	{
	        		useEnumTag = userElement.getPropertyValue("CPP_CG.Class.UseEnumForState");
	        	}
	        	catch (RhapsodyRuntimeException e)
	        	{
	        		useEnumTag = null;
	        	}
	        	        	
	        	if (useEnumTag != null && useEnumTag.equals("True"))
	        	{
		        	Reporter.report("CPP_CG.Class.AnimUseMultipleSerializationFunctions: " + useEnumTag, true);
	
		        		IRPClass simpleClass = (IRPClass) mainSimplifiedElement;
		        		List<IRPAttribute> attributes = simpleClass.getAttributes().toList();
		        		
		        		// State attributes get the class's state enum type instead of int
		        		for (IRPAttribute at : attributes)
		        		{
		        			// Only int state attributes are retyped. For a class Motor, an int
		        			// attribute rootState_active becomes Motor_Enum.
		        			if ((at.getName().endsWith("_active") || at.getName().endsWith("_subState") || at.getName().endsWith("_lastState"))
		        					&& at.getDeclaration().equals("int") )
		        			{
		        				at.setDeclaration(userElement.getName() + "_Enum");
		        			}
		        		}
	        	}
	        }
	    }
    	
        catch (Exception e)
        {
            Reporter.report("Could not perform simplification:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
        }
        
        // Reported even after an exception, because the catch above does not return.
        Reporter.report("End of onPostSimplification call in ClassSimplifier.");
    }
    


    /**
     * Appends a WSTMonitor_sendInit call to the end of the constructor body. It passes the class
     * ID and the address of the simplified class's first attribute, or NULL when the class has no
     * attributes. It returns the updated flag, which the caller must pass back in so that
     * idCounter rises once per class. Example: with idCounter 100, the flag true and first
     * attribute rootState_subState, idCounter becomes 101 and the body gains WSTMonitor_sendInit(
     * this, 101, (void*)&rootState_subState);.
     */
    private boolean simplifyConstructor(IRPModelElement userElement,
                                       IRPModelElement mainSimplifiedElement, 
                                       boolean constructorIdIncrement,
                                       IRPOperation op)
    {
        Reporter.report( "Simplifying Constructor " + op.getName() + ".");
        if (constructorIdIncrement)
        {
            idCounter++;
            constructorIdIncrement = false;
        }
        String FirstElement = "NULL";
        boolean isPort = false;
        List<IRPAttribute> attributes = ((IRPClass) mainSimplifiedElement).getAttributes().toList();
        if(attributes.size() >0)
        {
            FirstElement = "&" + attributes.get(0).getName();
        }
        
        // An attribute named InBound marks the class as a port.
        for (IRPAttribute at : attributes)
        {
            if (at.getName().equals("InBound"))
            {
                isPort = true;
                break;
            }
        }
        String WSTMonitor_sendInitText;
        // Reactive classes that are not ports also get setOwner( this ) before the init call.
        if(!isPort && ((IRPClass) userElement).getIsReactive() == 1)
        {
            WSTMonitor_sendInitText = "\nthis->setOwner( this );\n" 
            + "WSTMonitor_sendInit( this, " + idCounter + ", (void*)" 
            + FirstElement + ");\n";
        }
        else
        {
            WSTMonitor_sendInitText = "\nWSTMonitor_sendInit( this, " + idCounter + ", (void*)" 
            + FirstElement + ");\n";
        }
        op.setBody(op.getBody() + WSTMonitor_sendInitText);
        return constructorIdIncrement;
    }

    /**
     * Appends the destroy notice to the end of the body, with the object cast to WST_FSM*.
     */
    private void simplifyDestructor(IRPOperation op)
    {
        Reporter.report( "Simplifying Destuctor " + op.getName() + ".");
        String WSTMonitor_sendDestroyText = "\nWSTMonitor_sendDestroy( (WST_FSM*)this );\n";
        op.setBody(op.getBody() + WSTMonitor_sendDestroyText);
    }

    /**
     * Registers the simplified event class with the XML generator. It then appends, to the
     * operation named like the class, a line setting size to the user event's sizeof minus sizeof(
     * WST_EVT ). Only the first operation with that name is changed, because of the break.
     */
    private void simplifyEvent(IRPModelElement userElement,
                               IRPModelElement mainSimplifiedElement)
    {
        IRPClass mySimpleClass = (IRPClass) mainSimplifiedElement;        
        myXMLGenerator.addEvent(mySimpleClass);
        List<IRPOperation> operations = mySimpleClass.getOperations().toList();
        Reporter.report("Simplifying Event " + userElement.getName() + " (OperationCount: " + operations.size() + ").");
        for (IRPOperation operation : operations)
        {
            if (operation.getName().equals(mySimpleClass.getName()))
            {
                String opBody = operation.getBody();
                String aditionalSetSizeLine = "\nthis->size = sizeof( "+ userElement.getName()+" ) - sizeof( WST_EVT );";
                operation.setBody(opBody + aditionalSetSizeLine);
                break;
            }
        }
    }

    /**
     * String.replace inserts the activeState assignments before every return res; in the body. A
     * body without that text is set back unchanged.
     */
    private void simplifyRootStateProcessEvent(IRPOperation op, IRPModelElement mainSimplifiedElement, IRPClass userClass) throws Exception
    {
        Reporter.report( "Simplifying rootState_processEvent: " + mainSimplifiedElement.getMetaClass() + "." );
        String body = op.getBody();
        
        String activeStates = getActiveStates(userClass);
        
        body = body.replace("return res;", activeStates + "return res;");
        op.setBody(body);
    }
    
    /**
     * Builds the assignments that fill the activeState array. Slot 0 gets rootState_active. Then,
     * for each and-state in the statechart diagram, each direct substate gets one slot in list
     * order. parallelStateCount is set to the next free slot, which equals the number of slots
     * written. Example: one and-state with substates A and B writes slots 0 to 2 and sets the
     * count to 3.
     */
    private String getActiveStates(IRPClass userClass)
            throws Exception
    {
        String activeStates = "this->activeState[ 0 ] = rootState_active;\n";
        int nr = 1;
        List<IRPModelElement> statechartItems = userClass.getStatechart().getElementsInDiagram().toList();
        
        if (statechartItems != null)
        {
            for (IRPModelElement item : statechartItems)
            {
                if (item.getMetaClass().equals("State"))
                {
                    IRPState x = (IRPState) item;
                    if (x.isAnd() == 1)
                    {
                        List<IRPState> myActiveStates = x.getSubStateVertices().toList();
                        for (IRPState state : myActiveStates)
                        {
                            activeStates = activeStates 
                                    + "this->activeState[ " + nr + " ] = " + state.getName() + "_active;\n";
                            nr = nr + 1;
                        }
                    }
                }
            }
            parallelStateCount = nr;
            return activeStates;
        }
        else
        {
            return activeStates;
        }
    }
    
    /**
     * Left empty; all changes are made after simplification in onPostSimplification.
     */
    @Override
    protected void onSimplify( IRPModelElement userElement, IRPModelElement simplifiedElementOwner, String simplificationRequested )
    {
        
    }

}
