/*
 * Creates a single ClassSimplifier for the application, connects it to a code-generation
 * simplifier registry and later disconnects it. A failed registration is only reported.
 */
package wst;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;

import ibm.rpy.Reporter;

/**
 * Registers the WST class simplifier with Rhapsody's code generation.
 */
public class SimplificationSuite
{
    /**
     * Subversion identifier of this file.
     */
    public static final String SVN_ID = "$Id: SimplificationSuite.java 33458 2016-01-15 11:38:38Z dev2 $";

    /**
     * Holds the registry from the last connect call and is null until then.
     */
    private IRPCodeGenSimplifiersRegistry mRegistry;
    private ClassSimplifier classSimplifier;

    private IRPApplication rpyApplication;
    
    public SimplificationSuite(String name, IRPApplication rpyApplication)
    {
        this.rpyApplication = rpyApplication;
        init();
    }

    private void init()
    {
        classSimplifier = new ClassSimplifier(rpyApplication);
    }

    public IRPCodeGenSimplifiersRegistry getRegistry()
    {
        return mRegistry;
    }

    public void connect(IRPCodeGenSimplifiersRegistry registry)
    {
        mRegistry = registry;
        
        // A false result is only reported; the registry is kept regardless.
        boolean connected = classSimplifier.connect(registry);
        if (!connected)
        {
            Reporter.report("Simplifier '" + classSimplifier.toString() + "' failed to register.",true);
        }
    }
    
    public void disconnect()
    {
        classSimplifier.disconnect();
    }
}
