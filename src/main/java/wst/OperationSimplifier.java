/*
 * Adds WST monitor calls to simplified operations. Its own post hook handles only operations that
 * carry the AnimatedOp stereotype. The two static helpers are also called by ClassSimplifier. opID
 * is a static counter shared with that class: ClassSimplifier resets it at the start of each
 * generation, and simplifyAnimatedOperation raises it by one per operation.
 */
package wst;

import com.telelogic.rhapsody.core.IRPAnnotation;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;

import ibm.rpy.AbstractSimplifier;
import ibm.rpy.Reporter;

import java.util.List;

public class OperationSimplifier extends AbstractSimplifier
{
    /**
     * Subversion identifier of this file.
     */
    public static final String SVN_ID = "$Id: OperationSimplifier.java 33614 2016-01-29 10:40:20Z dev2 $";
    
    /**
     * Operation ID for the next animated operation, static so that both simplifiers draw from one
     * sequence.
     */
    public static int opID;
    
    private IRPApplication rpyApplication;
    
    OperationSimplifier(IRPApplication rpyApplication)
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

    }

    @Override
    protected void onEndSimplification()
    {
    }

    @Override
    protected void onExitSimplification()
    {

    }

    @Override
    protected boolean doesApplyFor( IRPModelElement userElement )
    {
        // instanceof is false only for null, so every non-null element is accepted.
        if (userElement instanceof IRPModelElement)
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onPostSimplification( IRPModelElement userElement,
                                         IRPModelElement mainSimplifiedElement,
                                         String simplificationRequested )
    {      
        try
        {
            Reporter.report( "\nOnPostSimplification in OperationSimplifier for UserElement: " + userElement.getName() + " -> Type:" + userElement.getMetaClass() + "\n"
                           + "UserElement Owner: " + userElement.getOwner().getName() + " -> Type: " + userElement.getOwner().getMetaClass() + "\n"
                           + "Simplified: " + mainSimplifiedElement.getName() + " -> Type: " + mainSimplifiedElement.getMetaClass() + "\n"
                           + "Simplified Owner: " + mainSimplifiedElement.getOwner().getName() + " -> Type: " + mainSimplifiedElement.getOwner().getMetaClass() );
            
            // Only operations are handled; any other element is just logged.
            if (userElement instanceof IRPOperation)
            {
                IRPOperation simpleOperation = (IRPOperation) mainSimplifiedElement;
                
                if ( WSTSimplifyHelper.hasStereotype(userElement, "AnimatedOp") )
                {
                    simplifyAnimatedOperation( simpleOperation );
                }
            }
          
        }
        catch (Exception e)
        {
            Reporter.report("Could not perform simplification:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
        }
        
        Reporter.report("End of onPostSimplification call in OperationSimplifier.");
    }
    
    @Override
    protected void onSimplify( IRPModelElement userElement, IRPModelElement simplifiedElementOwner, String simplificationRequested )
    {
    }

    /**
     * Prepends a WSTMonitor_sendOpCall to the operation body, after the body is passed through
     * indentCompound. The call carries the current opID and the byte range from the first
     * argument's address to just past the last argument. Example: opID 4 with arguments a and b
     * gives WSTMonitor_sendOpCall( this, this, 4, (char*)&a, ( (char*)&b) + sizeof( b ) ); and
     * opID becomes 5.
     */
    public static void simplifyAnimatedOperation( IRPOperation simpleOperation )
        throws Exception
    {
        String monitorOpCall;
      
        List<IRPArgument> arguments = simpleOperation.getArguments().toList();
        int numberOfArgs = arguments.size();
        
        String myBody = simpleOperation.getBody();
        
        myBody = WSTSimplifyHelper.indentCompound(myBody);
              
        if ( numberOfArgs == 0 )
        {
            //No arguments: no argument memory range is passed
            monitorOpCall = "WSTMonitor_sendOpCall( this, this, " + opID
                    + ", NULL, NULL);\n";
            
        }
        else
        {
            //Pass the memory range from the first to the end of the last argument
            monitorOpCall = "WSTMonitor_sendOpCall( this, this, " + opID 
                + ", (char*)&" + arguments.get(0).getName() + ", ( (char*)&"
                + arguments.get(numberOfArgs - 1).getName() + ") + sizeof( "
                + arguments.get(numberOfArgs - 1).getName() + " )" + " );\n";
        }         
        
        // Raised after building the call, so each animated operation gets a distinct ID in
        // processing order.
        opID ++;
        
        simpleOperation.setBody(monitorOpCall + myBody);        
    }

    /**
     * In every annotation named synthesizedCode, inserts triggerEvent.setSource(this); before each
     * occurrence of handleTrigger. Annotations without that text are set back unchanged.
     */
    public static void simplifyTriggeredOperation( IRPOperation simpleOperation )
        throws Exception
    {
        List<IRPAnnotation> annotations = simpleOperation.getAnnotations().toList();
        for(IRPAnnotation annotation : annotations)
        {
            if( annotation.getName().equals("synthesizedCode"))
            {
                String mySpec = annotation.getSpecification();
                mySpec = mySpec.replace( "handleTrigger", "triggerEvent.setSource(this);\nhandleTrigger" );
                annotation.setSpecification(mySpec);
            }
        }
    }
}
