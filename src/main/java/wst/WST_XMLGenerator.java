/*
 * Builds an XML data model of classes, events, operations and buffer high-water limits for a
 * target debugger, plus a C++ source file that reports the sizes of the types named in that model.
 * The constructor creates the DOM skeleton and reads buffer limits from the active configuration.
 * addClass, addEvent and addOperation then append entries; through addType, each new non-pointer
 * type declaration is registered and a model operation returning its size is added.
 * generateXMLFile writes the DOM to disk, and createSizeFile emits a function whose array indexes
 * follow registration order, so both belong after all add calls. The static helpers write a stub
 * with an empty body, or delete that file, without needing an instance.
 */
package wst;

import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPEnumerationLiteral;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPType;

import ibm.rpy.Reporter;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WST_XMLGenerator
{
  public static final String SVN_ID = "$Id: WST_XMLGenerator.java 34625 2016-06-09 14:23:57Z devuser $";
  
  
  /**
   * Target file name shared by createSizeFile, createEmptySizeFile and deleteSizeFile, so the full
   * and stub versions overwrite each other at the same path under the deploy directory.
   */
  private final static String MONITOR_SEND_TYPES_FILENAME = "WSTMonitor_sendTypes.cpp";
  
  /**
   * DOM being assembled; every add method appends into it, and generateXMLFile writes its state at
   * call time.
   */
  private Document XMLDocument;
  DocumentBuilderFactory docFactory;
  DocumentBuilder docBuilder;
  
  /**
   * Skeleton nodes created once in the constructor and kept as fields so later add calls can
   * append children without searching the tree.
   */
  Element dataModel;
  Element target;
  Element endianness;
  Element alignment;
  Element typeList;
  Element language;
  Element eventList;
  Element operationList;
  Element highWater;
  Element HighWaterList;

  /**
   * Type declarations in first-seen order; position i here is size-operation number i and array
   * slot i+1 in the generated size file.
   */
  LinkedList<String> types;

  /**
   * Builds the fixed document skeleton and the HighWaterList from configuration properties; must
   * run before any add method because they all append to these nodes.
   */
  WST_XMLGenerator(IRPConfiguration activeConfiguration)
  {
    types = new LinkedList<String>();
    types.clear();
    docFactory = DocumentBuilderFactory.newInstance();
    try
    {
      docBuilder = docFactory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      Reporter.report("Could not create Target Debugger XML file:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
      e.printStackTrace();
    }
    
    // root elements
    XMLDocument = docBuilder.newDocument();
    dataModel = XMLDocument.createElement("DataModel");
    XMLDocument.appendChild(dataModel);

    Attr applicationType = XMLDocument.createAttribute("application");
    applicationType.setValue("Application");
    dataModel.setAttributeNode(applicationType);

    Attr toolType = XMLDocument.createAttribute("tool");
    toolType.setValue("Rhapsody");
    dataModel.setAttributeNode(toolType);

    target = XMLDocument.createElement("Target");
    dataModel.appendChild(target);

    endianness = XMLDocument.createElement("Endianness");
    endianness.appendChild(XMLDocument.createTextNode("Little"));
    target.appendChild(endianness);

    alignment = XMLDocument.createElement("Alignment");
    alignment.appendChild(XMLDocument.createTextNode("1"));
    target.appendChild(alignment);

    typeList = XMLDocument.createElement("TypeList");
    target.appendChild(typeList);

    // Pointer placeholder entry, written first in TypeList but never stored in types, so the
    // TypeList position of each later type matches its slot in the generated array, whose slot 0
    // is sizeof(void*).
    Element type = XMLDocument.createElement("Type");
    type.appendChild(XMLDocument.createTextNode("*"));

    Attr typeSize = XMLDocument.createAttribute("size");
    typeSize.setValue("0");
    type.setAttributeNode(typeSize);
    typeList.appendChild(type);

    language = XMLDocument.createElement("Language");
    language.appendChild(XMLDocument.createTextNode("CPP"));
    dataModel.appendChild(language);
    
    eventList = XMLDocument.createElement("EventList");
    dataModel.appendChild(eventList);
    
    operationList = XMLDocument.createElement("Operations");
    dataModel.appendChild(operationList);
    
    highWater = XMLDocument.createElement("HighWater");
    dataModel.appendChild(highWater); 
    
    HighWaterList = XMLDocument.createElement("HighWaterList");
    highWater.appendChild(HighWaterList);
    
    /////////////////////////
    // add Highwater
    /////////////////////////
    String hwVal = activeConfiguration.getPropertyValue("CPP_CG.Configuration.WSTInitialHugeBuffers");
    if( hwVal != null && !hwVal.equals("0"))
    {
      Element currentMax = XMLDocument.createElement("CurrentAndMax");
      Element hwName = XMLDocument.createElement("Name");
      hwName.appendChild(XMLDocument.createTextNode("hugeBuffersMax"));
      currentMax.appendChild(hwName);
      Element hwType = XMLDocument.createElement("Type");
      hwType.appendChild(XMLDocument.createTextNode("uint16"));
      currentMax.appendChild(hwType);
      Element hwMax = XMLDocument.createElement("Max");
      hwMax.appendChild(XMLDocument.createTextNode(hwVal));
      currentMax.appendChild(hwMax);      
      Element hwVisible = XMLDocument.createElement("Visible");
      hwVisible.appendChild(XMLDocument.createTextNode("True"));
      currentMax.appendChild(hwVisible);      
      HighWaterList.appendChild(currentMax);     
    }
    
    hwVal = activeConfiguration.getPropertyValue("CPP_CG.Configuration.WSTInitialLargeBuffers");
    if( hwVal != null && !hwVal.equals("0"))
    {
      Element currentMax = XMLDocument.createElement("CurrentAndMax");
      Element hwName = XMLDocument.createElement("Name");
      hwName.appendChild(XMLDocument.createTextNode("largeBuffersMax"));
      currentMax.appendChild(hwName);
      Element hwType = XMLDocument.createElement("Type");
      hwType.appendChild(XMLDocument.createTextNode("uint16"));
      currentMax.appendChild(hwType);
      Element hwMax = XMLDocument.createElement("Max");
      hwMax.appendChild(XMLDocument.createTextNode(hwVal));
      currentMax.appendChild(hwMax);      
      Element hwVisible = XMLDocument.createElement("Visible");
      hwVisible.appendChild(XMLDocument.createTextNode("True"));
      currentMax.appendChild(hwVisible);      
      HighWaterList.appendChild(currentMax);       
    }

    hwVal = activeConfiguration.getPropertyValue("CPP_CG.Configuration.WSTInitialMediumBuffers");
    if( hwVal != null && !hwVal.equals("0"))
    {   
      Element currentMax = XMLDocument.createElement("CurrentAndMax");
      Element hwName = XMLDocument.createElement("Name");
      hwName.appendChild(XMLDocument.createTextNode("mediumBuffersMax"));
      currentMax.appendChild(hwName);
      Element hwType = XMLDocument.createElement("Type");
      hwType.appendChild(XMLDocument.createTextNode("uint16"));
      currentMax.appendChild(hwType);
      Element hwMax = XMLDocument.createElement("Max");
      hwMax.appendChild(XMLDocument.createTextNode(hwVal));
      currentMax.appendChild(hwMax);      
      Element hwVisible = XMLDocument.createElement("Visible");
      hwVisible.appendChild(XMLDocument.createTextNode("True"));
      currentMax.appendChild(hwVisible);      
      HighWaterList.appendChild(currentMax);       
    }
    
    hwVal = activeConfiguration.getPropertyValue("CPP_CG.Configuration.WSTInitialSmallBuffers");
    if( hwVal != null && !hwVal.equals("0"))
    {   
      Element currentMax = XMLDocument.createElement("CurrentAndMax");
      Element hwName = XMLDocument.createElement("Name");
      hwName.appendChild(XMLDocument.createTextNode("smallBuffersMax"));
      currentMax.appendChild(hwName);
      Element hwType = XMLDocument.createElement("Type");
      hwType.appendChild(XMLDocument.createTextNode("uint16"));
      currentMax.appendChild(hwType);
      Element hwMax = XMLDocument.createElement("Max");
      hwMax.appendChild(XMLDocument.createTextNode(hwVal));
      currentMax.appendChild(hwMax);      
      Element hwVisible = XMLDocument.createElement("Visible");
      hwVisible.appendChild(XMLDocument.createTextNode("True"));
      currentMax.appendChild(hwVisible);      
      HighWaterList.appendChild(currentMax);       
    }
    
    hwVal = activeConfiguration.getPropertyValue("CPP_CG.Configuration.WSTInitialTinyBuffers");
    if( hwVal != null && !hwVal.equals("0"))
    {   
      Element currentMax = XMLDocument.createElement("CurrentAndMax");
      Element hwName = XMLDocument.createElement("Name");
      hwName.appendChild(XMLDocument.createTextNode("tinyBuffersMax"));
      currentMax.appendChild(hwName);
      Element hwType = XMLDocument.createElement("Type");
      hwType.appendChild(XMLDocument.createTextNode("uint16"));
      currentMax.appendChild(hwType);
      Element hwMax = XMLDocument.createElement("Max");
      hwMax.appendChild(XMLDocument.createTextNode(hwVal));
      currentMax.appendChild(hwMax);      
      Element hwVisible = XMLDocument.createElement("Visible");
      hwVisible.appendChild(XMLDocument.createTextNode("True"));
      currentMax.appendChild(hwVisible);      
      HighWaterList.appendChild(currentMax);       
    }
    
    hwVal = activeConfiguration.getPropertyValue("CPP_CG.Configuration.WSTMaxTimeouts");
    if( hwVal != null && !hwVal.equals("0"))
    {   
      Element currentMax = XMLDocument.createElement("CurrentAndMax");
      Element hwName = XMLDocument.createElement("Name");
      hwName.appendChild(XMLDocument.createTextNode("maxTimeouts"));
      currentMax.appendChild(hwName);
      Element hwType = XMLDocument.createElement("Type");
      hwType.appendChild(XMLDocument.createTextNode("uint16"));
      currentMax.appendChild(hwType);
      Element hwMax = XMLDocument.createElement("Max");
      hwMax.appendChild(XMLDocument.createTextNode(hwVal));
      currentMax.appendChild(hwMax);      
      Element hwVisible = XMLDocument.createElement("Visible");
      hwVisible.appendChild(XMLDocument.createTextNode("True"));
      currentMax.appendChild(hwVisible);      
      HighWaterList.appendChild(currentMax);       
    }
  }
  
  /**
   * Appends one Class element holding the name, the given ID, the parallel state count, the active
   * flag, parents, states, the instance attributes and the UseFSM flag, in that child order. Names
   * come from userElement, while states, attributes and the reactive flag come from simpleClass,
   * which also receives any size operations.
   */
  public void addClass( String cID, IRPClass simpleClass, IRPClass userElement, int parallelStateCount )
  {
    Element myclass = XMLDocument.createElement("Class");
    
    Element name = XMLDocument.createElement("Name");
    name.appendChild(XMLDocument.createTextNode(userElement.getName()));
    myclass.appendChild(name);
    
    Element id = XMLDocument.createElement("ID");
    id.appendChild(XMLDocument.createTextNode(cID));
    myclass.appendChild(id);
    
    // parallelStateCount
    Element parallelStates = XMLDocument.createElement("parallelStateCount");
    parallelStates.appendChild(XMLDocument.createTextNode(parallelStateCount+""));
    myclass.appendChild(parallelStates);
    
    Element active = XMLDocument.createElement("ActiveClass");
    // Any nonzero active value is written as "1", so the XML holds only 0 or 1.
    if( userElement.getIsActive() != 0)
    {
      active.appendChild(XMLDocument.createTextNode("1"));      
    }
    else
    {
      active.appendChild(XMLDocument.createTextNode("0"));
    }
    myclass.appendChild(active);
    
    
   
    // Built here but appended last, after AttributeList, so UseFSM is the final child of the
    // class.
    Element fsm = XMLDocument.createElement("UseFSM");
    fsm.appendChild(XMLDocument.createTextNode(simpleClass.getIsReactive()+""));
    
    List<IRPClassifier> bases = userElement.getBaseClassifiers().toList();
    for( IRPClassifier b:bases)
    {
      Element parent = XMLDocument.createElement("Parent");
      parent.appendChild(XMLDocument.createTextNode(b.getName()));
      myclass.appendChild(parent);
    }
    
    // States come from the nested enum type named after the user class with "_Enum"; each literal
    // loses every occurrence of "ClassName_", so class Motor with literal Motor_Running gives a
    // State "Running" whose id is the literal's value.
    List<IRPType> nestedTypes = simpleClass.getNestedElementsByMetaClass("Type", 0).toList(); 
    for( IRPType t:nestedTypes)
    {
      if( t.getName().equals(userElement.getName()+"_Enum"))
      {
        List<IRPEnumerationLiteral> literals = t.getEnumerationLiterals().toList();
        for( IRPEnumerationLiteral l:literals)
        {
          Element state = XMLDocument.createElement("State");
          state.appendChild(XMLDocument.createTextNode(
              l.getName().replace(userElement.getName()+"_", "")));
          
          Attr stateId = XMLDocument.createAttribute("id");
          stateId.setValue(l.getValue());
          state.setAttributeNode(stateId);
          myclass.appendChild(state);
        }
        // Only the first matching enum type is used.
        break;
      }
    }
    
    Element attributeList = XMLDocument.createElement("AttributeList");
    
    List<IRPAttribute> attributes = simpleClass.getAttributes().toList();
    for( IRPAttribute at : attributes)
    {
      // Static attributes are skipped; only instance attributes are listed.
      if( at.getIsStatic() == 0)
      {
        
        //<Attribute>
        //  <Name>
        //    "attributeNameString"
        //  </Name>
        //  <Type>
        //    "attributeTypeString"
        //  </Type>
        //  <Visible>
        //    "True"
        //  </Visible>
        //</Attribute>
        
        Element attribute = XMLDocument.createElement("Attribute");
        String attributeNameString = at.getName();

        Element attributeName = XMLDocument.createElement("Name");
        attributeName.appendChild(XMLDocument.createTextNode(attributeNameString));
        attribute.appendChild(attributeName);
        
        // Array attributes keep only the type part of the declaration. For "uint8 buf[4]" the
        // parts are "uint8" and "buf[4]", giving "uint8"; if the last part were "*buf[4]", the
        // result would be "uint8*", which addType then skips as a pointer.
        String[] declarationParts = at.getDeclaration().split(" ");
        String declaration = "";
        // for arrays drop the trailing name part, keeping a pointer marker if present
        if( (at.getMultiplicity().matches("[0-9]+") && Integer.parseInt(at.getMultiplicity()) > 1) || at.getDeclaration().endsWith("]"))
        {
          for( int j = 0; j < declarationParts.length-1; j++)
            declaration = declaration+declarationParts[j]+" ";
          declaration = declaration.trim();
          if( declarationParts[declarationParts.length-1].contains("*"))
            declaration += "*";
        }
        else
          declaration = at.getDeclaration();
        
        Element attributeType = XMLDocument.createElement("Type");
        attributeType.appendChild(XMLDocument.createTextNode(declaration));
        attribute.appendChild(attributeType);

        // A positive number means this declaration was registered for the first time, so exactly
        // one pair of size operations is made per distinct type across all classes, events and
        // operations.
        int typeNr = addType(declaration, 0);
        if( typeNr > 0)
        {
          // Walks up the owners until one whose name ends with "_CGModule", building the qualified
          // prefix; for class B inside A inside X_CGModule this yields "A::B::". Every owner on
          // the way must be an IRPClass, or the cast fails.
          IRPClass CGModule = (IRPClass)simpleClass.getOwner();
          String classNames = simpleClass.getName()+"::";
          while( !CGModule.getName().endsWith("_CGModule"))
          {
            classNames = CGModule.getName()+"::"+classNames;
            CGModule = (IRPClass)CGModule.getOwner();
          }
          // The module-level operation takes the global name the size file declares extern and
          // forwards to the class's static operation, whose body applies sizeof to the declaration
          // inside the class scope. With typeNr 3, both names end in 2.
          IRPOperation myOP = CGModule.addOperation("WSTMonitor_getTypeSize"+(typeNr-1));
          myOP.setVisibility("public");
          myOP.setBody("return "+classNames+"ClassWSTMonitor_getTypeSize"+(typeNr-1)+"( );");
          myOP.setReturnTypeDeclaration("uint16");
          
          IRPOperation myClassOP = simpleClass.addOperation("ClassWSTMonitor_getTypeSize"+(typeNr-1));
          myClassOP.setVisibility("public");
          myClassOP.setIsStatic(1);
          myClassOP.setBody("return sizeof( "+declaration+" );");
          myClassOP.setReturnTypeDeclaration("uint16");
        }
        
        Element attributeVisible = XMLDocument.createElement("Visible");

        //  <Visible>
        //    "False"
        //  </Visible>

        if( attributeNameString.endsWith("_active") || attributeNameString.endsWith("_state") || attributeNameString.endsWith("_timeout")  || 
            attributeNameString.endsWith("_subState")|| attributeNameString.equals("ric_reactive") || attributeNameString.equals("ric_task"))
        {
          attributeVisible.appendChild(XMLDocument.createTextNode("False"));          
        }
        else
        {
          attributeVisible.appendChild(XMLDocument.createTextNode("True"));
        }

        attribute.appendChild(attributeVisible);
        
        attributeList.appendChild(attribute);
      }
    }
    myclass.appendChild(attributeList);
    myclass.appendChild(fsm);
    dataModel.appendChild(myclass);
  }
  
  /**
   * Serializes the whole DOM to xmlData.xml in the process working directory, not in a deploy
   * path, with two-space indentation and no XML declaration; call it after all add methods.
   * Failures are reported, not thrown.
   */
  public void generateXMLFile()
  {
    try
    {
      // write the content into xml file
      String xmlFileName = "xmlData.xml";
      String path = System.getProperty("user.dir")+"/"+xmlFileName;
      Reporter.report( "Generating file " + xmlFileName + " (by WST RXF Simplifier)", true );
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      transformerFactory.setAttribute("indent-number", new Integer(2)); //$NON-NLS-1$
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
      DOMSource source = new DOMSource(XMLDocument);
      StreamResult result = new StreamResult(new File(path));
      transformer.transform(source, result);
    }
    catch (Exception e)
    {
      Reporter.report("Could not create Target Debugger XML file:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
    }
    
  }
  
  
  /**
   * Appends one Event whose id is the default value of item 1 of the owner's attribute collection
   * and whose name is the event class name; if that item is null, nothing is added.
   */
  public void addEvent(IRPClass simpleEventClass)
  {
    IRPClass  eventOwner = (IRPClass)(simpleEventClass.getOwner());
    IRPAttribute idAttribute = (IRPAttribute)eventOwner.getAttributes().getItem(1);
    if( idAttribute == null )
      return;
    
    //<Event id="id" name="eventClassName">
    //  <ArgumentsList>
    //    <Parameter>
    //      <Name>"prop_Name"</Name>
    //      <Type>"prop_Type"/Type>
    //    </Parameter>
    //    <Parameter>
    //      <Name>"prop_Name"</Name>
    //    <Type>"prop_Type"/Type>
    //    </Parameter>
    //    . . .
    //  </ArgumentsList>
    //</Event>

    Element myEvent = XMLDocument.createElement("Event");
    
    Attr eventID = XMLDocument.createAttribute("id");
    eventID.setValue(idAttribute.getDefaultValue());
    myEvent.setAttributeNode(eventID);
    
    Attr eventName = XMLDocument.createAttribute("name");
    eventName.setValue(simpleEventClass.getName());
    myEvent.setAttributeNode(eventName);
    
    Element ArgumentList = XMLDocument.createElement("ArgumentsList");
    myEvent.appendChild(ArgumentList);
    
    List<IRPAttribute> myEventAttributes = simpleEventClass.getAttributes().toList();
    for( IRPAttribute at : myEventAttributes)
    {
      // Attributes whose names end in "ric_event" are left out of the argument list; all others
      // become Parameters with their raw declaration as type.
      if( !at.getName().endsWith("ric_event"))
      {
        // <Parameter>
        //   <Name>
        //     "prop_Name"
        //   </Name>
        //   <Type>
        //     "prop_Type"
        //   </Type>
        // </Parameter>
    	  
        Element parameter = XMLDocument.createElement("Parameter");
        
        Element parameterName = XMLDocument.createElement("Name");
        parameterName.appendChild(XMLDocument.createTextNode(at.getName()));
        parameter.appendChild(parameterName);
        
        Element parameterType = XMLDocument.createElement("Type");
        parameterType.appendChild(XMLDocument.createTextNode(at.getDeclaration()));
        parameter.appendChild(parameterType);        
        
        int typeNr = addType(at.getDeclaration(), 0);
        if( typeNr > 0)
        {
          // Unlike addClass, the size operation goes straight onto the event's owner and takes
          // sizeof of the raw declaration, with no forwarding through a class-scoped static.
          IRPOperation myOP = ((IRPClass)(simpleEventClass.getOwner())).addOperation("WSTMonitor_getTypeSize"+(typeNr-1));
          myOP.setVisibility("public");
          myOP.setBody("return sizeof( "+at.getDeclaration()+" );");
          myOP.setReturnTypeDeclaration("uint16");
        }
        
        ArgumentList.appendChild(parameter);  
      }
    }   
    
    eventList.appendChild(myEvent);
  }
  
  /**
   * Registers a declaration and appends a TypeList entry, returning its 1-based number, or 0 for a
   * pointer (any name ending in "*") or a repeat. The first new type returns 1, which callers map
   * to WSTMonitor_getTypeSize0. All callers shown pass size 0, so every size attribute in TypeList
   * is "0".
   */
  private int addType(String name, int size)
  {
    if( name.endsWith("*") || types.contains(name))
      return 0;
    types.add(name);

    Element type = XMLDocument.createElement("Type");
    type.appendChild(XMLDocument.createTextNode(name));

    Attr typeSize = XMLDocument.createAttribute("size");
    typeSize.setValue(size+"");
    type.setAttributeNode(typeSize);
    typeList.appendChild(type);
    Reporter.report("Adding Nr: "+types.size()+" type: "+name);
    return types.size();
  }
  
  
  /**
   * Appends one Operation with the given id and a parameterList of its arguments, leaving out any
   * argument named "me"; new argument types get a size operation on the operation's owner class.
   */
  public void addOperation( IRPOperation op, int id )
  {
    Element operation = XMLDocument.createElement("Operation");
    Attr operationName = XMLDocument.createAttribute("name");
    operationName.setValue(op.getName());
    operation.setAttributeNode(operationName);
    
    Attr operationID = XMLDocument.createAttribute("id");
    operationID.setValue(id+"");
    operation.setAttributeNode(operationID);
    
    
    List<IRPArgument> arguments = op.getArguments().toList();
    
    Element parameterList = XMLDocument.createElement("parameterList");
    
    for( IRPArgument at : arguments)
    {
      if( at.getName().equals("me") == false)
      {
        Element attribute = XMLDocument.createElement("Attribute");
        String attributeNameString = at.getName();
        
        Element attributeName = XMLDocument.createElement("Name");
        attributeName.appendChild(XMLDocument.createTextNode(attributeNameString));
        attribute.appendChild(attributeName);
        
        Element attributeType = XMLDocument.createElement("Type");
        attributeType.appendChild(XMLDocument.createTextNode(at.getDeclaration()));
        attribute.appendChild(attributeType);

        int typeNr = addType(at.getDeclaration(), 0);
        if( typeNr > 0)
        {
          IRPOperation myOP = ((IRPClass)(op.getOwner())).addOperation("WSTMonitor_getTypeSize"+(typeNr-1));
          myOP.setVisibility("public");
          myOP.setBody("return sizeof( "+at.getDeclaration()+" );");
          myOP.setReturnTypeDeclaration("uint16");
        }
        
        parameterList.appendChild(attribute);  
      }
    }
    operation.appendChild(parameterList);
    operationList.appendChild(operation);
  }
  
  /**
   * Writes a C++ function that fills a uint16 array with type sizes and sends a byte count, a
   * command code and then the array. Slot 0 is sizeof(void*) and slot i+1 calls
   * WSTMonitor_getTypeSize i, matching the names made when each type was registered, so it must
   * run after every add call.
   */
  public void createSizeFile(String deployPath)
  {
    Reporter.report("Generating file "+MONITOR_SEND_TYPES_FILENAME+" (by WSR RXF Simplifier, with type-size information for the Embedded UML Target Debugger Monitor)",true);
    
    String typeSizes = "";
    String externOperations = "extern void WSTMonitor_sendDataStruct( void *dataStr, uint16 length );\n";
    for( int i = 0; i < types.size(); i++)
    {
      // Builds one assignment and one extern declaration per registered type, with indexes shifted
      // by one to leave slot 0 for the pointer size.
      typeSizes = typeSizes + "\ttypes[ "+(i+1)+" ] = WSTMonitor_getTypeSize"+i+"();\n";
      externOperations = externOperations + "extern uint16 WSTMonitor_getTypeSize"+i+"();\n";
      Reporter.report("Nr. "+i+": "+types.get(i));
    }
    
    String fileContent = "/* Auto generated file by WST RXF Simplifier. Please do not change the content. */\n\n";
    fileContent = fileContent + "#include \"WST.h\"\n\n";
    fileContent = fileContent + externOperations + "\n";
    
    fileContent = fileContent + "void WSTMonitor_sendTypeSize()\n{\n" +
                  "\tuint8 command[ 2 ];\n\tuint16 types[ ";
    // Array length is the type count plus one; with 3 registered types it holds 4 entries.
    fileContent = fileContent +(types.size()+1)+" ];\n";
    fileContent = fileContent +"\ttypes[ 0 ] = sizeof(void*);\n";
    fileContent = fileContent + typeSizes + "\n";
    // Byte length of the array, two bytes per uint16 entry; with 3 types this is 2*4 = 8. The same
    // value is passed to the second send.
    fileContent = fileContent +  "\tcommand[ 0 ] = "+2*(types.size()+1)+";\n";
    fileContent = fileContent +  "\n\tcommand[ 1 ] = WST_MONITOR_COMMAND_SEND_TYPES;\n\n";
    fileContent = fileContent +  "\tWSTMonitor_sendDataStruct( command, 2u );\n";
    fileContent = fileContent +  "\tWSTMonitor_sendDataStruct( types, "+2*(types.size()+1)+" );\n";
    fileContent += "}";
    
    try
    {
      // Overwrites any existing file at the deploy path; errors are reported rather than thrown,
      // and the writer is not closed if println fails.
      PrintWriter writer = new PrintWriter(deployPath+"/"+MONITOR_SEND_TYPES_FILENAME, "UTF-8");
      writer.println(fileContent);
      writer.close();
    }
    catch (Exception e)
    {
      Reporter.report("Could not create "+MONITOR_SEND_TYPES_FILENAME+" file:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
    }       

  }
  
  /**
   * Writes WSTMonitor_sendTypeSize with an empty body and no type table, under the same file name,
   * so a caller that always invokes that function still links.
   */
  public static void createEmptySizeFile( String deployPath )
  {
    Reporter.report( "Generating file "+MONITOR_SEND_TYPES_FILENAME+" (by WSR RXF Simplifier, with empty body for the deactivated Embedded UML Target Debugger support)", true );
    
    String fileContent = "/* Auto generated file by WST RXF Simplifier. Please do not change the content. */\n\n";
    fileContent += "/* Because WSTMonitor.cpp is part of the RXF library in evaluation versions, it can not evaluate\n";
    fileContent += " * the define WST_LIVE_ANIMATION and always calls WSTMonitor_sendTypeSize().\n";
    fileContent += " * This is why that operation needs to be generated with an empty body in RXF evaluation versions\n";
    fileContent += " * when the WSTLiveAnimation stereotype is not set.\n";
    fileContent += " */\n";
    fileContent = fileContent + "void WSTMonitor_sendTypeSize()\n";
    fileContent = fileContent + "{\n";
    fileContent = fileContent + "\t// Empty body to support RXF evaluation verions.\n"; 
    fileContent = fileContent + "}\n\n";
    
    try
    {
      PrintWriter writer = new PrintWriter( deployPath+"/"+MONITOR_SEND_TYPES_FILENAME, "UTF-8");
      writer.println(fileContent);
      writer.close();
    }
    catch (Exception e)
    {
      Reporter.report("Could not create "+MONITOR_SEND_TYPES_FILENAME+" file:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
    }
  }
  
  /**
   * Removes the size file from the deploy path if it exists; the result of delete is not checked,
   * so a failed removal is not reported.
   */
  public static void deleteSizeFile( String deployPath )
  {
    try
    {
      File sizeFile = new File(deployPath+"/"+MONITOR_SEND_TYPES_FILENAME);
      if( sizeFile.exists())
      {
        Reporter.report("Removing file "+MONITOR_SEND_TYPES_FILENAME+" (by WSR RXF Simplifier)",true);
        sizeFile.delete();
      }
    }
    catch (Exception e)
    {
      Reporter.report("Could not remove "+MONITOR_SEND_TYPES_FILENAME+" file:\n" + WSTSimplifyHelper.getExceptionTraceString(e), true);
    }
  }
}
