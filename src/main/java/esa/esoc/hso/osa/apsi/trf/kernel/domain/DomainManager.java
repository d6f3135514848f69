/*
 * Abstract base reasoner for a planning domain: it owns the list of components and the decision
 * network, refers to a temporal module and a data manager, and holds the enumeration classes,
 * given or loaded by reflection, that define component, relation, query and flaw types. Components
 * are built reflectively by createComponent and become part of the domain only after addComponent,
 * which also initializes them. Assertion queries compute decision durations, distances, open-goal
 * flaws and consistency, while element queries report extraction flaws, solution existence and
 * solutions. extractSolution must succeed before a SOLUTION query, because it fixes the temporal
 * and data solutions, extracts every domain timeline and caches the per-component queries that the
 * SOLUTION branch combines into evolutions; extractSolutionRollBack clears that cache. Relation
 * deletion is finalized by grouping the elements and assertions the relations name per owning
 * reasoner and deleting them in a fixed order.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.PiecewiseConstantEvolution;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalSolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.BehaviorExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultBehaviorExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.IComponentType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The TRF abstract class that defines and manages the domain of problem.
 * Such class creates Components and their types and the type of Relations that may
 * exist between them.
 *
 * @see Component
 * @see IComponentType
 * @see MetaAssertion
 *
 */


public abstract class DomainManager extends Reasoner{
	
	/**
	 * Decision network of the domain; the constructor creates a fresh empty one, and
	 * setDecisionNetwork can replace it at any time.
	 */
	protected DecisionNetwork the_Network;
	
	/**
	 * List of Components of the domain
	 */
	protected ArrayList<Component> Components;
	
	/**
	 * Temporal reasoner to be used by the domain manager
	 */
	protected TemporalModule temporalReasoner;
	
	/**
	 * Parameters manager to be used by the domain manager
	 */
	protected DataManager parameterManager;

	/**
	 * The PDL syntax for domain theory declaration
	 */
	protected DomainTheory domainTheory = null;
	
	/**
	 * Id counter for relations to be created on the domain
	 */
	protected int compatibility_id_counter = 0;
	
	/**
	 * Id counter for relations to be created on the domain
	 */
	protected int synchronization_id_counter = 0;
	
	/**
	 * String representing relation types enumeration
	 */
	private String relationTypeEnumeration = null;
	
	/**
	 * String representing the list of multi-timeline types enumeration
	 */
	private String multiTimelineTypeEnumeration = null;
	
	/**
	 * String representing the list of component types enumeration
	 */
	private String componentTypeEnumeration = null;
	
	/**
	 * String representing the list of consistency feature types enumeration
	 */
	private String consistencyFeatureTypeEnumeration = null;
	
	/**
	 * Component types enumeration
	 */
	protected Class<?>[] compTypesEnumeration = null;
	
	/**
	 * Parameter types enumeration
	 */
	protected Class<?>[] parameterTypesEnumeration = null;
	
	/*
	 * Default implementations for Enumerations
	 */
	
	private static String DefaultDomainTimelineQueryEnumeration = "esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineDefaultQueryTypes";
	
	/**
	 * Class name loaded reflectively on every call to getAssertionQueryTypes; its constants always
	 * come first in the returned array, ahead of any user-defined assertion query types.
	 */
	private static String DefaultDecisionNetwotkQueryEnumeration = "esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetworkDefaultQueryTypes";
	
	/**
	 * Domain solution meta data
	 */
	protected EvolutionExtractionPolicy extraction_policy = null;
	/**
	 * Created by extractSolution but asked, through the data manager, only when a SOLUTION element
	 * query runs.
	 */
	protected ElementQuery data_solution_query = null;
	/**
	 * Asked right after it is created in extractSolution, then passed together with the data query
	 * to every component query in the SOLUTION branch of askQuery.
	 */
	protected ElementQuery time_solution_query = null;
	/**
	 * Filled by extractSolution only for components that own elements; askQuery looks entries up
	 * with the same elements-present test, so the two loops must stay in step. This field and the
	 * three above are reset to null by extractSolutionRollBack.
	 */
	HashMap<Component, IProblemSolution> component_queries = null;

	/**
	 * The default domain timeline
	 */
	protected DomainTimeline default_domain_timeline = null;
	 
	/**
	 * The DDL file name containing domain features declaration data
	 */
	protected String DDLFileName = null;
	
	/**
	 * The PDL file name containing domain theory data
	 */
	protected String PDLFileName = null;
	
	
	/**
	 * DomainManager constructor. Creates a new domain manager.
	 *
	 * @param tm the temporal module of the domain.
	 * @param pm the data manager of the domain.
	 * @param teTypes Array of enumerations of element types having subclasses of {@link IElementType} which correspond to the types of {@link Element}s used in the domain.
	 * @param relTypes Array of enumerations of the subclass of {@link IMetaAssertionType} which contains the type of {@link MetaAssertion}s used in the domain.
	 * @param tqTypes Array of enumerations of user-defined element query types.
	 * @param taqTypes Array of enumerations of user-defined assertion query types.
	 * @param compTypes Array of enumerations of component types.
	 * @param cfTypes Enumeration of consistency feature types.
	 */
    public DomainManager(TemporalModule tm, DataManager pm,Class<?>[] teTypes, Class<?>[] relTypes,
    		Class<?>[] tqTypes, Class<?>[] taqTypes,Class<?>[] compTypes,Class<?> cfTypes){
    	
    	// Managers are stored as given, with no null check. A new empty component list and
    	// decision network are created, and the domain theory starts unset, so getDomainTheory
    	// returns null until setDomainTheory is called.
    	temporalReasoner = tm;
    	parameterManager = pm;
    	Components = new ArrayList<Component>();
    	the_Network = new DecisionNetwork();
    	domainTheory = null;
    	
		//enumerations for extensible  
		if(teTypes != null)
			elementEnumeration = teTypes;
    	else if(multiTimelineTypeEnumeration != null){
    		// When teTypes is null the element enumeration is loaded by class name into a
    		// one-element array; a ClassNotFoundException is only logged and construction goes on.
    		try {
    			// Getting the enumeration from the string
    			elementEnumeration = new Class<?>[1];
    			elementEnumeration[0] = Class.forName(multiTimelineTypeEnumeration);
    		} catch (ClassNotFoundException e) {
    			log.warn("Framework inizialization exception. Impossible to locate the class "+multiTimelineTypeEnumeration+".");
    		}
    	}
    	// A non-null compTypes array is kept by reference, not copied; these types drive
    	// getComponentTypes and therefore both createComponent overloads.
    	if(compTypes != null)
    		compTypesEnumeration = compTypes;
    	else if(componentTypeEnumeration != null){
			try {
				// Getting the enumeration from the string
				compTypesEnumeration = new Class<?>[1];
				compTypesEnumeration[0] = Class.forName(componentTypeEnumeration);
			} catch (ClassNotFoundException e) {
				log.warn("Framework inizialization exception. Impossible to locate the class "+componentTypeEnumeration+".");
			}
    	}
    	// Relation types go into the inherited metaAssertionEnumeration, following the same
    	// pattern: the caller's array when given, otherwise a lookup of a single class by name.
    	if(relTypes != null)
    		metaAssertionEnumeration = relTypes;
    	else if(relationTypeEnumeration != null){
			try {
				// Getting the enumeration from the string
				metaAssertionEnumeration = new Class<?>[1];
				metaAssertionEnumeration[0] = Class.forName(relationTypeEnumeration);
			} catch (ClassNotFoundException e) {
				log.warn("Framework inizialization exception. Impossible to locate the class "+relationTypeEnumeration+".");
			}
    	}
    	// The consistency feature enumeration is a single class, not an array; if both the
    	// argument and the fallback name are null, the inherited field keeps whatever value it
    	// already has.
    	if(cfTypes != null)
    		cfEnumeration = cfTypes;
    	else if(consistencyFeatureTypeEnumeration != null){
			try {
				// Getting the enumeration from the string
				cfEnumeration = Class.forName(consistencyFeatureTypeEnumeration);
			} catch (ClassNotFoundException e) {
				log.warn("Framework inizialization exception. Impossible to locate the class "+consistencyFeatureTypeEnumeration+".");
			}
    	}
		// Query enumerations have no fallback: when they are null, getElementQueryTypes and
		// getAssertionQueryTypes return only their default query types.
		if(tqTypes != null)
			elementQueryEnumeration = tqTypes;
		if(taqTypes != null)
			assertionQueryEnumeration = taqTypes;

    	// Flaw types are always set to DefaultDomainFlawType alone, whatever arguments were
    	// passed.
    	flawEnumeration = new Class<?>[]{DefaultDomainFlawType.class};

    }
    
    /**
     * getTemporalModule.
     * 
     * Get the temporal module of the domain 
     * 
     * @return the temporal problem manager of the domain.
     * @see {@link TemporalModule}
     */
    public TemporalModule getTemporalModule(){ return temporalReasoner;}
        
    /**
     * setTemporalModule.
     * 
     * Set the temporal module of the domain 
     * 
     * @param tm a TemporalModule
     * @see {@link TemporalModule}
     */
    public void setTemporalModule(TemporalModule tm) { temporalReasoner = tm; }
    
    /**
     * getDataManager.
     * 
     * Get the parameter module of the domain 
     * 
     * @return the parameter module of the domain.
     * @see {@link DataManager}
     */
    public DataManager getDataManager(){ return parameterManager;}
    
    /**
     * setParameterManager.
     * 
     * Set the parameter module of the domain 
     * 
     * @param pm DataManager
     * @see {@link DataManager}
     */
    public void setParameterManager(DataManager pm){ parameterManager = pm;}
    
    /**
     * getDomainTheory.
     * 
     * Get the Domain Theory for the decision network
     * 
     * @return the Domain Theory, null if none has been declared
     * @see {@link DomainTheory}
     */
    public DomainTheory getDomainTheory(){ return domainTheory; }
    
    /**
     * setDomainTheory.
     * 
     * Set the domain theory of the decision network.
     * 
     * @param dt a DomainTheory object
     * @see {@link DomainTheory}
     */
    public void setDomainTheory( DomainTheory dt) {domainTheory  = dt;}
    
    /**
     * getDecisionNetwork.
     * 
     * Get the decision network object
     * 
     * @return the decision network
     * @see {@link DecisionNetwork}
     */
    public DecisionNetwork getDecisionNetwork(){ return the_Network;}
    
    /**
     * setDecisionNetwork.
     * 
     * Set the decision network of the domain
     * 
     * @see {@link DecisionNetwork}
     */
    public void setDecisionNetwork( DecisionNetwork decNet) {the_Network  = decNet;}

    
    /**
     * getDDLFileName.
     * 
     * Get the domain ddl specification file name 
     * 
     * @return the DDL file name
     */
    public String getDDLFileName(){ return DDLFileName; }
    
    /**
     * setDDLFileName.
     * 
     * Set the domain ddl specification file name 
     * 
     * @param dDLFileName the DDL file name
     */
	public void setDDLFileName(String dDLFileName) {
		DDLFileName = dDLFileName;
	}
	
	
    /**
     * getPDLFileName.
     * 
     * Get the domain theory pdl specification file name 
     * 
     * @return the PDL file name
     */
    public String getPDLFileName(){ return PDLFileName; }
    
    /**
     * setPDLFileName.
     * 
     * Set the domain theory pdl specification file name 
     * 
     * @param pdlFileName the pdl file name
     */
	public void setPDLFileName(String pdlFileName) {
		PDLFileName = pdlFileName;
	}
	
	
    /**
     * createComponent.
     * 
     * Factory method for components creation. Creates a component of a given type.
     * The component just created will not be instantiated inside the problem, never forget to register it using  addComponent() procedure.
     *
     *@param name String containing the component name
     *@param type the component type of those available in the component type list
     *@return Component The created component, null if the component could not be created (type not available)
     *
     *@see {@link Component}
     *@see {@link IComponentType}
     */
    public Component createComponent(String name, IComponentType type){
    	
    	// Type validation happens only when the inherited protect_execution flag is set: null is
    	// then returned if no component types are available or if none equals the requested type.
    	// Without the flag the given type is used unchecked.
    	if(protect_execution){
    	    	// Step 1: verify if the type is amongst the allowed ones.
    	    	IComponentType[] types = getComponentTypes();
    	    	boolean found = false;
    	    	if(types == null)
    	    		return null;
    	    	for(IComponentType t : types)
    	    		if(t.equals(type))
    	    			found = true;
    	    	if(!found)
    	    		return null;
    	}
    	
    	// Step 2: create a new component of the given type and set it up
    	Component comp = null;
    	// The component class must declare a public constructor taking a DomainManager, since
    	// getConstructor finds only public constructors; this manager is passed as the argument.
    	try {
    		Constructor<?> c;
			c = type.getComponentClass().getConstructor(DomainManager.class);
			comp = (Component)c.newInstance(this);
			// Type and name are set only after construction, so the component's constructor sees
			// neither of them.
			comp.setType(type);
			comp.setName(name);
    	} catch (Exception e) {
    		log.error("Run time factory method createComponent(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
    	}
		
    	// The returned component is not yet listed in the domain; addComponent must follow for it
    	// to be registered and initialized.
    	return comp;
    }

    
    /**
     * createComponent.
     * 
     * Factory method for components creation. Creates a component of a given type.
     * The component just created will not be instantiated inside the problem, never forget to register it using  addComponent() procedure.
     *
     *@param name String containing the component name
     *@param type_name the component type name (must belong to those available in the component type list)
     *@return Component The created component, null if the component could not be created (type not available)
     *
     *@see {@link Component}
     *@see {@link IComponentType}
     */
    public Component createComponent(String name, String type_name){
    	
    	// Same check as the typed overload, but matching on each type's getName() against
    	// type_name instead of on equals.
    	if(protect_execution){
    	    	// Step 1: verify if the type is amongst the allowed ones.
    	    	IComponentType[] types = getComponentTypes();
    	    	boolean found = false;
    	    	if(types == null)
    	    		return null;
    	    	for(IComponentType t : types)
    	    		if(t.getName().equals(type_name))
    	    			found = true;
    	    	if(!found)
    	    		return null;
    	}
    	
    	// Step 2: create a new component of the given type and set it up
    	Component comp = null;
    	// Name resolution scans every type and keeps the last match, so if two enumerations
    	// declare types with the same name the later one wins. Each call to getComponentTypes
    	// rebuilds the array through reflection.
    	IComponentType type = null;
    	IComponentType[] types = getComponentTypes();
    	for(IComponentType t : types)
    		if(t.getName().equals(type_name))
    			type = t;
    	try {
    		Constructor<?> c;
			c = type.getComponentClass().getConstructor(DomainManager.class);
			comp = (Component)c.newInstance(this);
			comp.setType(type);
			comp.setName(name);
    	} catch (Exception e) {
    		log.error("Run time factory method createComponent(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
    	}
		
    	return comp;
    }

    
    /**
     * addComponent.
     * 
     * Deploys created components within the problem/domain instance. The procedure performed a
     * check during execution (if the property {@link #protect_execution} is set to true) to assess
     * the validity of the operation. In particular, it does not allow components duplication within the domain.
     *
     *@param c The component to be added to the domain.
     *
     *@return boolean true if the component has been correctly added to the domain, false otherwise.
     *
     *@see {@link #createComponent(String, IComponentType)}
     *@see {@link #protect_execution}
     *@see {@link Component#init()}
     */
    public boolean addComponent(Component c){
    	// Duplicate detection uses List.contains, and so equals, and applies only under
    	// protect_execution; without the flag nothing stops the same component from being listed
    	// and initialized again.
    	if(protect_execution){
    		// Step 1: check duplication
    		if(Components.contains(c))
    			return false;
    	}
    	// Step 2: add component
    	Components.add(c);
    	// Step 2: initialize component
    	if(!c.init())
    		throw new ComponentRuntimeException("Failed to initialize the component "+c.getName());
    	// Reaching this line means init() returned true; a false result raises
    	// ComponentRuntimeException after the component has already been appended to the list.
    	return true;
    }
    
    /**
     * removeComponent.
     * 
     * Removes a component within the problem/domain instance. A component can be removed if it does not contain any element.
     * The procedure performed a check during execution (if the property {@link #protect_execution} is set to true) to 
     * assess the validity of the operation. In particular, it does not allow the deletion of components containing elements.
     *
     *@param c The component to be removed from the domain.
     *
     *@return boolean true if the component has been removed from the domain, false otherwise.
     *
     *@see {@link #protect_execution}
     *@see {@link Component#dispose()}
     */
    public boolean removeComponent(Component c){
    	// Under protect_execution, removing an unknown component returns false, and removing a
    	// component that still holds elements throws; without the flag the component is removed
    	// and disposed unconditionally.
    	if(protect_execution){
    		// Step 1: identify the component to be deleted
    		if(!Components.contains(c))
    			return false;
    		// Step 2: check the component is not filled with elements..
    		if(c.getElements() != null && c.getElements().size() > 0)
    			throw new ComponentRuntimeException("Failed to delete the component "+ c.getName());
    	}
    	// Step 3: delete component
    	Components.remove(c);
    	// Step 4: dispose component
    	c.dispose();
    	return true;
    }
    
	/**
	 * getComponentTypes.
	 * 
	 * @return A list of all the component types for the domain. This array of types is given during inizialization
	 * of the domain.
	 * @see {@link Component}
	 * @see {@link IComponentType}
	 * @see {@link #compTypesEnumeration}
	 */
	public IComponentType[] getComponentTypes(){
		// A null enumeration list means no types are configured and yields null, which
		// createComponent treats as "no type available".
		if (compTypesEnumeration == null) 
			return null; 
		// Constants of all enumerations are flattened in array order and then declaration order;
		// for example, two enums with 2 and 3 constants give an array of 5 types.
		ArrayList<IComponentType> types = new ArrayList<IComponentType>();
		for(int i=0;i<compTypesEnumeration.length;i++){
			// A single non-enum class invalidates the whole list: null is returned rather than a
			// partial array.
			if (!compTypesEnumeration[i].isEnum()) { 
				log.warn("Framework inizialization exception. Not valid component types list (must be an Enumeration)."); 
				return null; 
			}
			try {
				// getEnumConstants returns an array of the enum's own type, so the cast succeeds
				// only if that enum implements IComponentType; otherwise the ClassCastException is
				// caught and null returned.
				IComponentType[] t_types = (IComponentType[]) ((IComponentType[])compTypesEnumeration[i].getEnumConstants());
				for(int j=0;j<t_types.length;j++)
					types.add(t_types[j]);
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid component types list (must be a  ComponentType)."); 
				return null;
			}
		}
		return types.toArray(new IComponentType[types.size()]);
	}	
	
	/**
     * getDataTypes.
     * 
     * @return a map containing names and types data types activated from the data manager.
     * 
     * @see #getComponents()
     */
    public Map<String,DataType> getDataTypes(){
    	// Names become keys in the data manager's list order, which LinkedHashMap preserves; if
    	// two types share a name, the later one replaces the value but keeps the earlier position.
    	ArrayList<DataType> dt = parameterManager.getDataTypes();    	
    	LinkedHashMap<String,DataType> ret = new LinkedHashMap<String,DataType>();
    	for(DataType d: dt)
    		ret.put(d.getName(), d);
    	return ret;
    }

    
    /**
     * getComponents.
     * 
     * @return the domain components list.
     * 
     * @see #getComponent(int)
     */
    public Component[] getComponents(){
    	// A new array is built on every call, so changing it does not affect the domain's
    	// component list.
    	return Components.toArray(new Component[Components.size()]);
    }
	 
    /**
     * getComponent.
     * 
     * @param id_f the id of the component to be retrieved
     * @return the domain component with the given id. null if not found.
     * 
     * @see #getComponents()
     */
    public Component getComponent(int id_f){
    	// Linear scan returning the first component with a matching id; deleteAssertion relies on
    	// it to turn grouped ids back into components.
    	for(Component c : Components)
			if (c.getId() == id_f)
				return c;
		return null;
    }
	
    /**
     * getComponent.
     *
     * @param name name of the component to be retrieved
     * @return the domain component with the given name. null if not found.
     *
     * @see #getComponents()
     */
    public Component getComponent(String name){
    	// Linear scan by name; if names repeat, the first registered component wins.
    	for(Component c : Components)
			if (c.getName().equals(name))
				return c;
		return null;
    }
    
    
    /**
     * collectSynchronizations.
     * 
     * @param decisions List of decisions to be unified (belonging to the same hyperplance)
     * @return a list of Maps containing decision with compatible synchronization <synch-relations>. 
     * 
     * @see {@link #expandSynchronization(ComponentDecision, Synchronization)}
     * @see {@link #getUnifiable(ComponentDecision, Relation[])}
     * @see {@link #getUnifyingRelations(ComponentDecision, ComponentDecision, MetaAssertion[])}
     * @see {@link #getUnifiable(List, List)} 
     */
    public abstract Map<ComponentDecision,Map<Synchronization,List<Relation>>>collectSynchronizations(List<ComponentDecision> decisions);    


    
    /**
     * Expand a synchronization with other useful information. 
     * Add useful component decisions to the decision network according to the 
     * domain knowledge.
     * 
     * @param decision decision causing the flaw to be expanded (source of the temporal relation).
     * @param sync Synchronization to be performed
     * @return a Decision Network containing all the necessary synchronization component decisions,
     * or null when the parameter constraints of the synchronization cannot hold for the decision
     */
    public abstract DecisionNetwork expandSynchronization(ComponentDecision decision, Synchronization sync);   
    
    
    /**
     * Expand a set of synchronizations with other useful information.
     * Add useful component decisions to the decision network according to the 
     * domain knowledge.
     * 
     * @param synchronizations list of decisions flaws to be synchronized.
     * @return a Decision Network containing all the necessary synchronization component decisions
     */
    public abstract List<Map<Map<ComponentDecision,Synchronization>,DecisionNetwork>> expandSynchronization(Map<ComponentDecision,Map<Synchronization,List<Relation>>>synchronizations);
    
    /**
     * getUnifiable.
     * 
     * Checks the decision network and identifies all the possible unifiable {@link ComponentDecision}s existing
     * within the network. To be implemented to identify relevant properties.
     *
     * @param decision decision to be unified.
     * @param relations existing relations involving the given decision.
     * @return List of compatible component decisions for unification. Empty list if no decision can be unified. 
     * 
     * @see {@link #checkUnifiable(ComponentDecision)} 
     * @see {@link #getUnifyingRelations(ComponentDecision, ComponentDecision, MetaAssertion[])}
     * @see {@link #getUnifiable(List, List)}
     *  
     */
    public abstract ComponentDecision[] getUnifiable(ComponentDecision decision, Relation[] relations);
        
    
    /**
     * checkUnifiable.
     * 
     * Checks if the given decision can be unified. 
     *
     * @param decision decision to be unified.
     * 
     * @see {@link #getUnifiable(ComponentDecision, Relation[])}  
     * @see {@link #getUnifiable(List, List)}
     * 
     */
    public abstract boolean checkUnifiable(ComponentDecision decision);
           
    
    /**
     * getUnifiable.
     * 
     * Checks the decision network and identifies all the possible unifiable {@link ComponentDecision}s existing
     * within the network. To be implemented to identify relevant properties.
     * 
     * @param decisions list of decisions to be unified.
     * @param relations list of existing relations involving the given decision.
     * @return Unification containing decisions associated with temporal relations (relations). 
     * 
     * @see {@link #getUnifyingRelations(ComponentDecision, ComponentDecision, MetaAssertion[])}
     */
    public abstract Unification getUnifiable(List<ComponentDecision> decisions, List<Relation> relations);
    
     
    /**
     * getUnifyingRelations.
     * 
     * @param decision1 the first decision
     * @param decision2 the second decision
     * @param metaAssertions the meta-assertions to be considered
     * @return an array of relations necessary to unify d1 and d2 within a unique Block related with (d2,d1) temproal relation.
     * @see {@link Relation}
     * @see {@link Block}
     * @see {@link ComponentDecision}
     * @see {@link #getUnifiable(ComponentDecision, Relation[])}
     */
    public abstract Relation[] getUnifyingRelations(ComponentDecision decision1, ComponentDecision decision2, MetaAssertion[] metaAssertions);
    
    

    /**
	 * getElementQueryTypes.
	 * 
	 * 
	 * Implements the method inherited from {@link Reasoner} class. A default implementation is provided
	 * returning {@link DomainTimelineDefaultQueryTypes} to add to user-defined queries.
	 * 
	 * @return A list of all the element queries for the domain.
	 * @see {@link Reasoner}
	 * @see {@link IElementQueryType}
	 * @see {@link ElementQuery}
	 */
	@Override
	public IElementQueryType[] getElementQueryTypes(){
		// Default query constants are loaded by reflection on every call; if the class cannot be
		// found, they stay null.
		IElementQueryType[] DefaultQueries = null;
		try {
    		Class<?> defaultQueries = Class.forName(DefaultDomainTimelineQueryEnumeration);
    		DefaultQueries = (IElementQueryType[])((IElementQueryType[])defaultQueries.getEnumConstants());
    	} catch (ClassNotFoundException e) {
    		log.warn("Framework inizialization exception. Impossible to locate the class "+DefaultDomainTimelineQueryEnumeration+".");
    	}
    	
		// With no user-defined enumerations, only the defaults are returned.
		if (elementQueryEnumeration == null) 
			return DefaultQueries; 
		// Defaults go first, then each user enumeration's constants in order; for example, 3
		// defaults and one user enum with 2 constants give 5 query types.
		ArrayList<IElementQueryType> types = new ArrayList<IElementQueryType>();
		for(int j=0;j<DefaultQueries.length;j++)
			types.add(DefaultQueries[j]);
		for(int i=0;i<elementQueryEnumeration.length;i++){
			// Any invalid user enumeration, whether not an enum or not implementing
			// IElementQueryType, discards all user types and returns the defaults alone.
			if (!elementQueryEnumeration[i].isEnum()) { 
				log.warn("Framework inizialization exception. Not valid user-defined element query types list."); 
				return DefaultQueries; 
			}
			try {
				IElementQueryType[] userDef = (IElementQueryType[]) ((IElementQueryType[])elementQueryEnumeration[i].getEnumConstants());
				for(int j=0;j<userDef.length;j++)
					types.add(userDef[j]);
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid user-defined element query types list."); 
				return DefaultQueries; 
			}
		}
		return types.toArray(new IElementQueryType[types.size()]);
	}
	
	/**
     * getAssertionQueryTypes.
     * 
     * Implements the method inherited from {@link Reasoner} class. A default implementation is provided
	 * returning {@link DecisionNetworkDefaultQueryTypes} to add to user-defined queries.
     * 
     * @return A list of all the assertion queries for the domain.
     * @see {@link Reasoner}
     * @see {@link IAssertionQueryType}
     * @see {@link AssertionQuery}
     */
	@Override
	public IAssertionQueryType[] getAssertionQueryTypes(){
		// Mirrors getElementQueryTypes for assertion queries: defaults from the decision-network
		// enumeration first, then user-defined ones, with any invalid user enumeration reducing
		// the result to the defaults.
		IAssertionQueryType[] DefaultQueries = null;
		try {
    		Class<?> defaultQueries = Class.forName(DefaultDecisionNetwotkQueryEnumeration);
    		DefaultQueries = (IAssertionQueryType[])((IAssertionQueryType[])defaultQueries.getEnumConstants());
    	} catch (ClassNotFoundException e) {
    		log.warn("Framework inizialization exception. Impossible to locate the class "+DefaultDecisionNetwotkQueryEnumeration+".");
    	}
		if (assertionQueryEnumeration == null) 
			return DefaultQueries; 
		ArrayList<IAssertionQueryType> types = new ArrayList<IAssertionQueryType>();
		for(int j=0;j<DefaultQueries.length;j++)
			types.add(DefaultQueries[j]);
		for(int i=0;i<assertionQueryEnumeration.length;i++){
			if (!assertionQueryEnumeration[i].isEnum()) { 
				log.warn("Framework inizialization exception. Not valid user-defined assertion query types list."); 
				return DefaultQueries; 
			}
			try {
				IAssertionQueryType[] userDef = (IAssertionQueryType[]) ((IAssertionQueryType[])assertionQueryEnumeration[i].getEnumConstants());
				for(int j=0;j<userDef.length;j++)
					types.add(userDef[j]);
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid user-defined assertion query types list."); 
				return DefaultQueries; 
			}
		}
		return types.toArray(new IAssertionQueryType[types.size()]);
	}
	
    
    /**
     * extractTimelines.
     * 
     * The abstract method that instantiate the timeline. This method is called to extract each
     * timeline of each component at once.
     * 
     * @param timelines the list of timelines to be extracted.
     * @return true if all timelines have been extracted, false otherwise
     * 
     * @see {@link #disposeTimeline(DomainTimeline...)}
     */
    public abstract boolean extractTimeline(DomainTimeline... timelines);
    
    
    /**
     * disposeTimeline.
     * 
     * The abstract method that dispose the instantiated timeline. This method is called to dispose
     * each timeline of each component at once.
     * 
     * @param timelines the list of timelines to be disposed.
     * 
     * @see {@link #extractTimeline(DomainTimeline...)}
     */
    public abstract void disposeTimeline(DomainTimeline... timelines);
    
    
	/**
	 * getDefaultDomainTimeline.
     * 
     * @return the unique default domain timeline. 
     * 
     * @see {@link #getComponents()}
     * @see {@link #getComponent(int)}
     */
	public DomainTimeline getDefaultDomainTimeline(){
		// Besides setDefaultDomainTimeline, finalizeElementFactory also assigns this field when a
		// domain timeline with id 0 is created.
		return default_domain_timeline;		
	}
	
	/**
	 * setDefaultDomainTimeline.
	 * 
	 * @param timeline the default domain timeline to create set during init phase.  
	 * 
	 * @see {@link #getDefaultDomainTimeline()}
	 */
	public void setDefaultDomainTimeline(DomainTimeline timeline){
		default_domain_timeline = timeline;		
	}
	
    
    /**
     * askQuery.
     * 
     * Ask a query to the domain. 
     * Supported queries are: {@link DecisionTemporalQuery} with the following queries:
     * {@link DefaultDomainTemporalQueryType#DECISION_DURATION}, {@link DefaultDomainTemporalQueryType#DECISION_DISTANCE}
     *  and {@link DecisionNetworkDefaultQueryTypes#FLAWS_QUERY} with {@link DecisionNetworkFlawsQuery} query.
     * 
     * @param q the query
     * @return true if the query is correctly resolved.
     * 
     * @see {@link #askDefaultQuery(AssertionQuery)}
     */
	@Override
	public boolean askQuery(AssertionQuery q){
		// Delegating keeps the default handling in askDefaultQuery, so subclasses that override
		// askQuery can still reach it.
		return askDefaultQuery(q);
	}
	
	
    /**
     * askDefaultQuery.
     * 
     * Ask a query to the domain. 
     * Supported queries are: {@link DecisionTemporalQuery} with the following queries:
     * {@link DefaultDomainTemporalQueryType#DECISION_DURATION}, {@link DefaultDomainTemporalQueryType#DECISION_DISTANCE},
     * {@link DecisionNetworkDefaultQueryTypes#FLAWS_QUERY} with {@link DecisionNetworkFlawsQuery} and
     * {@link DecisionNetworkDefaultQueryTypes#CONSISTENCY_QUERY} with {@link DecisionNetworkConsistencyQuery}.
     *
     * @param q the generic query
     * @return true if the query is correctly resolved.
     * 
     * @see {@link #askQuery(AssertionQuery)}
     */
	protected boolean askDefaultQuery(AssertionQuery q){
		
		// A DecisionTemporalQuery whose type is neither duration nor distance falls through to the
		// network query checks below and, matching none, returns false.
		if(q instanceof DecisionTemporalQuery){
			
			// The duration is asked of the temporal module as the distance between the start and
			// end points of the source decision's interval; the returned lower and upper bounds
			// become the query's min and max.
			if(q.getType().equals(DefaultDomainTemporalQueryType.DECISION_DURATION)){
				// The duration is defined only for time intervals
				if(!(((DecisionTemporalQuery)q).getFrom().getTemporalElement() instanceof TimeInterval))
					return false;
				else{
					// Create and ask the temporal module for distance between time points values
					TemporalQuery query_duration = (TemporalQuery) temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			
					((IBoundedTemporalQuery)query_duration).setFrom(((TimeInterval)((DecisionTemporalQuery)q).getFrom().getTemporalElement()).getFrom());
					((IBoundedTemporalQuery)query_duration).setTo(((TimeInterval)((DecisionTemporalQuery)q).getFrom().getTemporalElement()).getTo());
					// Asking fills the bounded query's lower and upper bounds, which the next
					// lines copy into the decision query.
					temporalReasoner.askQuery(query_duration);
					((DecisionTemporalQuery)q).setMin(((IBoundedTemporalQuery)query_duration).getLowerBound());
					((DecisionTemporalQuery)q).setMax(((IBoundedTemporalQuery)query_duration).getUpperBound());

					return true;
				}
			}
			else if(q.getType().equals(DefaultDomainTemporalQueryType.DECISION_DISTANCE)){
				// Distance is measured from the end of the source to the start of the target,
				// using the end or start point of an interval and the instant itself otherwise.
				// For example, a source interval [0,10] and a target interval [15,20] ask for the
				// distance between the points 10 and 15.
				TimeInstant from_i = null;
				TimeInstant to_i = null;
				if(((DecisionTemporalQuery)q).getFrom().getTemporalElement() instanceof TimeInterval){
					from_i = ((TimeInterval)((DecisionTemporalQuery)q).getFrom().getTemporalElement()).getTo();
					if(((DecisionTemporalQuery)q).getTo().getTemporalElement() instanceof TimeInterval)						
						to_i = ((TimeInterval)((DecisionTemporalQuery)q).getTo().getTemporalElement()).getFrom();
					else
						to_i = (TimeInstant)((DecisionTemporalQuery)q).getTo().getTemporalElement();
				}
				else{
					// A temporal element that is not a TimeInterval is cast straight to
					// TimeInstant, so only these two kinds of element are handled.
					from_i = (TimeInstant)((DecisionTemporalQuery)q).getFrom().getTemporalElement();
					if(((DecisionTemporalQuery)q).getTo().getTemporalElement() instanceof TimeInterval)						
						to_i = ((TimeInterval)((DecisionTemporalQuery)q).getTo().getTemporalElement()).getFrom();
					else
						to_i = (TimeInstant)((DecisionTemporalQuery)q).getTo().getTemporalElement();
				}
				// Create and ask the temporal module for distance between time points values
				TemporalQuery query_distance = (TemporalQuery) temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
		
				((IBoundedTemporalQuery)query_distance).setFrom(from_i);
				((IBoundedTemporalQuery)query_distance).setTo(to_i);
				// The bounds reported by the temporal module are copied as they are, and true is
				// returned whatever they are.
				temporalReasoner.askQuery(query_distance);
				((DecisionTemporalQuery)q).setMin(((IBoundedTemporalQuery)query_distance).getLowerBound());
				((DecisionTemporalQuery)q).setMax(((IBoundedTemporalQuery)query_distance).getUpperBound());
				
				return true;
			}
		}
		// Every non-symbolic assertion of every component that is not yet justified yields one
		// OpenGoalFlaw; the cast relies on every non-symbolic assertion being a ComponentDecision.
		if(q.getType().equals(DecisionNetworkDefaultQueryTypes.FLAWS_QUERY)){
			ArrayList<DecisionNetworkFlaw> flaws = new ArrayList<DecisionNetworkFlaw>();
			for(Component c : Components){
				for(Assertion a:c.getExistingAssertions()){
					if(!a.isSymbolic() && !((ComponentDecision)a).isJustified()){
						OpenGoalFlaw flaw = new OpenGoalFlaw(this, (ComponentDecision)a);
						flaws.add(flaw);
					}
				}
			}
			
			((DecisionNetworkFlawsQuery)q).setFlaws(flaws.toArray(new DecisionNetworkFlaw[flaws.size()]));
			// When no decision is open, an empty array is set, so the caller always receives a
			// non-null flaw array.
			return true;
		}
		else if(q.getType().equals(DecisionNetworkDefaultQueryTypes.CONSISTENCY_QUERY)){
			// Uses the same unjustified-decision test as the flaws query but stops at the first
			// hit; a domain with no such decision, including one with no components, is reported
			// consistent.
			for(Component c : Components){
				for(Assertion a:c.getExistingAssertions()){
					if(!a.isSymbolic() && !((ComponentDecision)a).isJustified()){
						((DecisionNetworkConsistencyQuery)q).setConsistent(false);
						return true;
					}
				}
			}
			((DecisionNetworkConsistencyQuery)q).setConsistent(true);
			return true;
		}
		// Any other query type is not handled here and yields false.
		return false;
	}
	
    /**
     * askQuery.
     * 
     * Ask a query to the domain. 
     * Supported queries are: {@link DomainTimelineDefaultQueryTypes#EXIST_SOLUTION},
     * {@link DomainTimelineDefaultQueryTypes#SOLUTION} with {@link DomainProblemSolution},
     * {@link DomainTimelineDefaultQueryTypes#FLAWS_QUERY} with {@link DomainTimelineFlawsQuery}.
     *
     * @param q the generic query
     * @return true if the query is correctly resolved.
     */
	@Override
	public boolean askQuery(ElementQuery q){
		// When the domain is already solved the answer is true without asking anyone; otherwise
		// the data manager's own EXIST_SOLUTION query decides.
		if(q.getType().equals(DomainTimelineDefaultQueryTypes.EXIST_SOLUTION)){
			if(isSolved()){
				((DomainExistSolution)q).setExistSolution(true);
				return true;
			}
			else{
				// Only the data manager is consulted in this branch; the temporal module is not
				// asked.
				ElementQuery exist = getDataManager().createElementQuery("EXIST_SOLUTION");
				getDataManager().askQuery(exist);
				((DomainExistSolution)q).setExistSolution(((IExistSolution)exist).existSolution());
				return true;
			}
		}
		else if(q.getType().equals(DomainTimelineDefaultQueryTypes.SOLUTION)){
			// Check solution policy and take the appropriate values
			if(isSolved()){
				// SOLUTION requires a prior successful extractSolution, since the cached policy,
				// data and time queries and component_queries are all read below; the result map
				// is keyed by domain timeline id.
				HashMap<Integer,Object> solution = new HashMap<Integer,Object>();
				
				// Retrieve domain parameters
				parameterManager.askQuery(data_solution_query);
				
				// Singleton policies always report that no further solution exists; the other
				// policies take the data manager's hasMore answer.
				if(extraction_policy.policy.equals(DefaultEvolutionExtractionProcedure.EST_SINGLETON)
						|| extraction_policy.policy.equals(DefaultEvolutionExtractionProcedure.LST_SINGLETON)
						)
					((DomainProblemSolution)q).setMore(false);
				else
					((DomainProblemSolution)q).setMore(((IProblemSolution)data_solution_query).hasMore());
				// Go across components timelines and extract their solution
				HashMap<Timeline,Behavior> behaviors = new HashMap<Timeline,Behavior>();
				// Each component with elements is asked its cached SOLUTION query, bound to the
				// shared time and data solutions, and the behavior of each of its non-symbolic
				// elements is stored under that element cast to Timeline.
				for(Component c :Components){
					if(c.getElements().size()>0){
						// Build the query
						IProblemSolution component_query = component_queries.get(c);
						((ComponentProblemSolution)component_query).setOnSolution((IProblemSolution)time_solution_query,(IProblemSolution)data_solution_query);
						c.askQuery((ElementQuery)component_query);
						for(Element e: c.getElements())
							if(!e.isSymbolic() ){
								behaviors.put((Timeline)e,(Behavior)component_query.getValue(e));
							}
					}
				}
				// Creates the solution object and fills it up.
				ArrayList<DomainTimeline> tlsa = new ArrayList<DomainTimeline>();
				// The inherited Elements list holds this manager's own elements; each non-symbolic
				// one is treated as a DomainTimeline.
				for(Element e: Elements){
					if(!e.isSymbolic() ){
						tlsa.add((DomainTimeline)e);
					}
				}
				// Each domain timeline's evolution is built from the behaviors of its timelines,
				// in the order of its timeline array; a timeline with no stored behavior
				// contributes a null entry.
				for(DomainTimeline t:tlsa){
					// Forward reasoning from behaviors
					Timeline[] timelines = t.getTimelines();
					Behavior[] result = new Behavior[timelines.length];
					PiecewiseConstantEvolution evol = new PiecewiseConstantEvolution();
					evol.setMultiTimeline(t);
					for(int i=0;i<timelines.length;i++)
						result[i] = behaviors.get(timelines[i]);
					evol.setBehaviors(result);
					// computeEvolution runs only after both the multi-timeline and the behaviors
					// array have been set.
					evol.computeEvolution();
					solution.put(t.getId(),evol);
				}
				((DomainProblemSolution)q).setSolution(solution);
				return true;
			}
			else
				throw new ComponentRuntimeException("Problem not solved. Solve problem first then query solutions!");
		}
		else if(q.getType().equals(DomainTimelineDefaultQueryTypes.FLAWS_QUERY)){
			// I need to check if the multi-timeliones have not been extracted yet
			ArrayList<Flaw> flaws = new ArrayList<Flaw>();
			// Flaws depend on the timeline's type and extraction state: a non-extracted timeline
			// that is not GENERIC gets one DomainTimelineExtractionFlaw, a GENERIC one gets one
			// TimelineExtractionFlaw per non-extracted component timeline, and an extracted
			// timeline that is not GENERIC gets none.
			DomainTimeline mtl = ((DomainTimelineFlawsQuery)q).getTimeline();
			if(!mtl.isExtracted() && !mtl.getType().equals(DefaultDomainTimelineTypes.GENERIC)){
				ArrayList<Timeline> not_extracted = new ArrayList<Timeline>();
				for(Timeline tl:mtl.getTimelines())
					if(!tl.isExtracted())
						not_extracted.add(tl);
				// When every component timeline is already extracted, the domain-level flaw is
				// built without a timeline list.
				if(!not_extracted.isEmpty()){
					DomainTimelineExtractionFlaw flaw = new DomainTimelineExtractionFlaw(this,mtl,not_extracted.toArray(new Timeline[not_extracted.size()]));
					flaws.add(flaw);
				}
				else{
					DomainTimelineExtractionFlaw flaw = new DomainTimelineExtractionFlaw(this,mtl);
					flaws.add(flaw);
				}
			}
			else if(mtl.getType().equals(DefaultDomainTimelineTypes.GENERIC)){
				ArrayList<Timeline> not_extracted = new ArrayList<Timeline>();
				for(Timeline tl:mtl.getTimelines())
					if(!tl.isExtracted())
						not_extracted.add(tl);
				if(!not_extracted.isEmpty()){
					for(Timeline tl:not_extracted){
						// Each flaw is attributed to the component that owns the timeline,
						// obtained from the timeline's reasoner.
						TimelineExtractionFlaw flaw = new TimelineExtractionFlaw((Component)tl.getReasoner(),tl);
						flaws.add(flaw);
					}
				}
			}
			// When no flaw is found the query is left untouched, so the caller sees whatever flaws
			// it already held, possibly null.
			if(!flaws.isEmpty())
				((DomainTimelineFlawsQuery)q).setFlaws(flaws.toArray(new Flaw[flaws.size()]));
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Assertions are grouped by the id of their reasoner; for example, a1 and a3 from component 3
	 * and a2 from component 5 give {3:[a1,a3], 5:[a2]}. Groups are handed to their components in
	 * HashMap order, and the first refusal stops the loop with false while groups already handled
	 * stay deleted.
	 */
	@Override
	public boolean deleteAssertion(Assertion... a){
		//sorting assertions per component
		HashMap<Integer,ArrayList<Assertion>> sortedAssertions = new HashMap<Integer,ArrayList<Assertion>>();
		for(Assertion dec :a){
			int id_comp = dec.getReasoner().getId();
			ArrayList<Assertion> vec = sortedAssertions.get(id_comp);
			if(vec!=null)
				vec.add(dec);
			else{
				vec = new ArrayList<Assertion>();
				vec.add(dec);			
				sortedAssertions.put(id_comp,vec);
			}
			}
		Iterator<Integer> comps = sortedAssertions.keySet().iterator();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			// Ids are resolved through getComponent, so every assertion's reasoner is expected to
			// be a component registered in this domain.
			Component c = getComponent(c_id.intValue());
			ArrayList<Assertion> al = sortedAssertions.get(c_id);
			if(!c.deleteAssertion(al))
				return false;
		}
		return true;
	}
	
	
	/**
	 * List overload, with the same per-component grouping and early stop as the varargs version.
	 */
	@Override
	public boolean deleteAssertion(List<? extends Assertion> a){
		//sorting assertions per component
		HashMap<Integer,ArrayList<Assertion>> sortedAssertions = new HashMap<Integer,ArrayList<Assertion>>();
		for(Assertion dec :a){
			int id_comp = dec.getReasoner().getId();
			ArrayList<Assertion> vec = sortedAssertions.get(id_comp);
			if(vec!=null)
				vec.add(dec);
			else{
				vec = new ArrayList<Assertion>();
				vec.add(dec);			
				sortedAssertions.put(id_comp,vec);
			}
		}
		Iterator<Integer> comps = sortedAssertions.keySet().iterator();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			Component c = getComponent(c_id.intValue());
			ArrayList<Assertion> al = sortedAssertions.get(c_id);
			if(!c.deleteAssertion(al))
				return false;
		}
		return true;
	}
	
	/**
	 * @return String, representing the domain
	 */
	public String getReport(){
		// label is inherited; the report holds only the domain label.
		String s = new String();
		s+="Domain : "+label+"\n";
		return s;
	}
    	
	
	/**
	 * No-op here; it is protected, so subclasses can override it, like the synchronization
	 * counterpart below.
	 */
	protected void finalizeCompatibilityFactory(Compatibility comp){
		return;
	}

	protected void finalizeSynchronizationFactory(Synchronization sync){
		return;
	}
	
	/**
	 * Each new domain timeline is linked to every Timeline element currently held by the
	 * registered components, in component order and then element order; for example, components
	 * holding [A,B] and [C] give each new domain timeline [A,B,C]. Timelines created later are not
	 * added to existing domain timelines by this method.
	 */
	@Override
	protected void finalizeElementFactory(Element... elements){
		ArrayList<Timeline> domain_timelines = new ArrayList<Timeline>();
		for(Component comp: getComponents()){
			List<Element> e = comp.getElements();
			for(Element el: e)
				if(el instanceof Timeline)
					domain_timelines.add((Timeline)el);
		}
		for(Element e:elements){
			((DomainTimeline)e).setTimelines(domain_timelines.toArray(new Timeline[domain_timelines.size()]));
			// A domain timeline with id 0 becomes the default domain timeline, replacing any value
			// set through setDefaultDomainTimeline.
			if(e.getId()==0)
				default_domain_timeline = (DomainTimeline)e;       		
		}
	}
    
	/**
	 * Delete multi-timelines. It is allowed to delete only non extracted multi-timelines
	 * 
	 * @param elements one or more elements (or subclasses) to be deleted
	 * @return true if the deletion was successful, false otherwise
	 * @throws {@link DomainRuntimeException}
	 * 
	 */
    @Override
    protected boolean finalizeElementDeletion(Element... elements){
    	
    	// Step 1: verify the multi-timelines to be deleted are of type DomainTimelines
    	if(protect_execution){
    		// Under protect_execution the whole batch is validated before anything changes: any
    		// element that is not a DomainTimeline, or any domain timeline that is already
    		// extracted, throws DomainRuntimeException.
    		for(int j=0;j<elements.length;j++){
    			if(!(elements[j] instanceof DomainTimeline)){
    				throw new DomainRuntimeException("Attempting to delete an unknown type of element");
    			}
    		}
    		// Step 2: check the timelines can be deleted (non extracted): error otherwise!
    		for(int j=0;j<elements.length;j++)
    			if(elements[j] instanceof DomainTimeline && ((DomainTimeline)elements[j]).isExtracted()){
    				throw new DomainRuntimeException("Attempting to delete an extracted multi-timeline");
    			}
    	}
    	
    	// Step 3: remove references of multi-timelines to timelines
    	for(int k=0;k<elements.length;k++)
    		if(elements[k] instanceof DomainTimeline){
    			((DomainTimeline)elements[k]).setTimelines(null);
    		}
    	
		// Only the references to component timelines are cleared here; once the checks pass, the
		// result is always true.
		return true;
	}
    
    /* 
     * Checks if relations can be deleted (assertions to be deleted do not belong to others causal networks).
     * If ok, deletes Meta Assertions and the associated Assertions and Element, otherwise nothing has been performed on the network.
     * 
     * @param mass The meta-assertions to be deleted
     */
    @Override
    protected boolean finalizeMetaAssertionDeletion(MetaAssertion... mass){
    	
    	// Step 1: verify the meta-assertions to be deleted are of type Relations
    	if(protect_execution){
    		// Under protect_execution every meta-assertion must be a Relation; the casts below
    		// rely on this.
    		for(int j=0;j<mass.length;j++){
    			if(!(mass[j] instanceof Relation)){
    				throw new DomainRuntimeException("Attempting to delete an unknown type of meta-assertion");
    			}
    		}
    	}
		// Step 2: get elements and assertions to be deleted
    	ArrayList<Element> etbd = new ArrayList<Element>();
		// Elements and assertions named by all the relations are merged without duplicates through
		// List.contains, so an item shared by two relations is deleted only once.
		ArrayList<Assertion> asstbd = new ArrayList<Assertion>();
		for(int k=0; k<mass.length; k++){
			Relation rel = (Relation)mass[k];
			Element[] elstbd = rel.getElementsToBeDeleted();
			Assertion[] atbd = rel.getAssertionsToBeDeleted();
			if(elstbd != null)
				for (int j=0; j< elstbd.length; j++){
					if (!etbd.contains(elstbd[j])) etbd.add(elstbd[j]);
			}
			if(atbd != null)
				for(int j=0; j<atbd.length; j++){
				if (!asstbd.contains(atbd[j])) asstbd.add(atbd[j]);
			}
		}
    	
		//sorting elements and assertions per component
		HashMap<Reasoner,ArrayList<Element>> ttd = new HashMap<Reasoner, ArrayList<Element>>();
		// Grouping by owning reasoner lets each reasoner check and delete its own batch in a
		// single call.
		HashMap<Reasoner,ArrayList<Assertion>> attd = new HashMap<Reasoner,ArrayList<Assertion>>();
		for(int i=0; i<etbd.size(); i++){
			Reasoner r = etbd.get(i).getReasoner();
			if(ttd.containsKey(r))
				ttd.get(r).add(etbd.get(i));
			else{
				ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r, vec);
			}
		}
		for(int i=0; i<asstbd.size();i++){
			Reasoner r = asstbd.get(i).getReasoner();
			if(attd.containsKey(r))
				attd.get(r).add(asstbd.get(i));
			else{
				ArrayList<Assertion> vec = new ArrayList<Assertion>();
				vec.add(asstbd.get(i));
				attd.put(r, vec);
			}
		}
		
		// Step 3: Checks if assertions can be deleted
		if(protect_execution){
			// This check runs before any deletion, so a refusal returns false with nothing
			// changed.
			Iterator<Reasoner> e = attd.keySet().iterator();
			while(e.hasNext()){
				Reasoner r = e.next();
				ArrayList<Assertion> v = attd.get(r);
				if(!r.canBeDeleted(v.toArray(new Assertion[v.size()])))
					return false;
			}
		}
				
		// Step 4: If everything is fine, delete assertions
		Iterator<Reasoner> e = attd.keySet().iterator();
		// Assertions are deleted before the element check and before element deletion.
		while(e.hasNext()){
			Reasoner r = e.next();
			ArrayList<Assertion> v = attd.get(r);
			r.deleteAssertion(v);
		}
		
		// Step 5. Check Elements can be deleted.
		if(protect_execution){
			// A refusal here is signalled by a DomainRuntimeException rather than a false return,
			// and it comes after the assertions have already been deleted.
			Iterator<Reasoner> e1 = ttd.keySet().iterator();
			while(e1.hasNext()){
				Reasoner r = e1.next();
				ArrayList<Element> v = ttd.get(r);
				if(!r.canBeDeleted(v))
					throw new DomainRuntimeException("Circular Reference!");
			}
		}
		
    	// Step 6: remove references of relations to assertions
    	for(int k=0;k<mass.length;k++){
    			// Relations drop their element and assertion references before the elements
    			// themselves are deleted.
    			Relation rel = (Relation)mass[k];
    			rel.clearElementReferences();
    			rel.clearAssertionsReferences();
    	}
				
		// Step 7: delete elements
		Iterator<Reasoner> e1 = ttd.keySet().iterator();
		// Elements are deleted last, each reasoner receiving its own list.
		while(e1.hasNext()){
			Reasoner r = e1.next();
			ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}
    	
		return true;
	}
    

    /**
     * List overload, running the same seven steps as the varargs version.
     */
    @Override
    protected boolean finalizeMetaAssertionDeletion(List<? extends MetaAssertion> metaAssertions){
    	
    	// Step 1: verify the meta-assertions to be deleted are of type Relations
    	if(protect_execution){
    		for(int j=0;j<metaAssertions.size();j++){
    			if(!(metaAssertions.get(j) instanceof Relation)){
    				throw new DomainRuntimeException("Attempting to delete an unknown type of meta-assertion");
    			}
    		}
    	}
		// Step 2: get elements and assertions to be deleted
    	ArrayList<Element> etbd = new ArrayList<Element>();
		ArrayList<Assertion> asstbd = new ArrayList<Assertion>();
		for(int k=0; k<metaAssertions.size(); k++){
			Relation rel = (Relation)metaAssertions.get(k);
			Element[] elstbd = rel.getElementsToBeDeleted();
			Assertion[] atbd = rel.getAssertionsToBeDeleted();
			if(elstbd != null)
				for (int j=0; j< elstbd.length; j++){
					if (!etbd.contains(elstbd[j])) etbd.add(elstbd[j]);
			}
			if(atbd != null)
				for(int j=0; j<atbd.length; j++){
				if (!asstbd.contains(atbd[j])) asstbd.add(atbd[j]);
			}
		}
    	
		//sorting elements and assertions per component
		HashMap<Reasoner,ArrayList<Element>> ttd = new HashMap<Reasoner, ArrayList<Element>>();
		HashMap<Reasoner,ArrayList<Assertion>> attd = new HashMap<Reasoner,ArrayList<Assertion>>();
		for(int i=0; i<etbd.size(); i++){
			Reasoner r = etbd.get(i).getReasoner();
			if(ttd.containsKey(r))
				ttd.get(r).add(etbd.get(i));
			else{
				ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r, vec);
			}
		}
		for(int i=0; i<asstbd.size();i++){
			Reasoner r = asstbd.get(i).getReasoner();
			if(attd.containsKey(r))
				attd.get(r).add(asstbd.get(i));
			else{
				ArrayList<Assertion> vec = new ArrayList<Assertion>();
				vec.add(asstbd.get(i));
				attd.put(r, vec);
			}
		}
		
		// Step 3: Checks if assertions can be deleted
		if(protect_execution){
			Iterator<Reasoner> e = attd.keySet().iterator();
			while(e.hasNext()){
				Reasoner r = e.next();
				ArrayList<Assertion> v = attd.get(r);
				if(!r.canBeDeleted(v.toArray(new Assertion[v.size()])))
					return false;
			}
		}
				
		// Step 4: If everything is fine, delete assertions
		Iterator<Reasoner> e = attd.keySet().iterator();
		while(e.hasNext()){
			Reasoner r = e.next();
			ArrayList<Assertion> v = attd.get(r);
			r.deleteAssertion(v);
		}
		
		// Step 5. Check Elements can be deleted.
		if(protect_execution){
			Iterator<Reasoner> e1 = ttd.keySet().iterator();
			while(e1.hasNext()){
				Reasoner r = e1.next();
				ArrayList<Element> v = ttd.get(r);
				if(!r.canBeDeleted(v))
					throw new DomainRuntimeException("Circular Reference!");
			}
		}
		
    	// Step 6: remove references of relations to assertions
    	for(int k=0;k<metaAssertions.size();k++){
    			Relation rel = (Relation)metaAssertions.get(k);
    			rel.clearElementReferences();
    			rel.clearAssertionsReferences();
    	}
				
		// Step 7: delete elements
		Iterator<Reasoner> e1 = ttd.keySet().iterator();
		while(e1.hasNext()){
			Reasoner r = e1.next();
			ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}
    	
		return true;
	}
    


	/**
	 * extractSolution.
	 * 
	 * @param policy {@link EvolutionExtractionPolicy} extraction policy
	 * @return true if the solution has been extracted, false otherwise
	 * 
	 * @see {@link Reasoner#extractSolution(SolutionExtractionPolicy)}
	 */
	@Override
	public boolean extractSolution(SolutionExtractionPolicy policy){
				
		// The policy must be an EvolutionExtractionPolicy, otherwise this cast throws
		// ClassCastException. The next step asks for EST temporal extraction for EST_ALL and
		// EST_SINGLETON and for LST with any other policy, and it is skipped when the temporal
		// module is already solved.
		EvolutionExtractionPolicy epolicy =  (EvolutionExtractionPolicy)policy;
		// Step 1: check the temporal solver has been called
		if(!temporalReasoner.isSolved()){
			// if an EST policy has been used, extract EST, otherwise LST
			if(epolicy.policy.equals(DefaultEvolutionExtractionProcedure.EST_ALL) 
					|| epolicy.policy.equals(DefaultEvolutionExtractionProcedure.EST_SINGLETON))
				temporalReasoner.extractSolution(new TemporalSolutionExtractionPolicy(TemporalSolutionExtractionPolicy.EST));
			else
				temporalReasoner.extractSolution(new TemporalSolutionExtractionPolicy(TemporalSolutionExtractionPolicy.LST));
		}
		
		// Step2: solve the constraint problem and extract solution for each timeline
		ArrayList<DomainTimeline> to_extract = new ArrayList<DomainTimeline>();
		// Every non-symbolic element of this manager is treated as a DomainTimeline and passed to
		// the subclass's extractTimeline.
		for(Element e: Elements){
			if(!e.isSymbolic() )
				to_extract.add((DomainTimeline)e);
			}
		DomainTimeline[] tls = to_extract.toArray(new DomainTimeline[to_extract.size()]);
		extractTimeline(tls);
		
		// Unless already solved, the data manager is solved with a null policy, and its outcome
		// becomes isSolved.
		if(!parameterManager.isSolved())
			isSolved =  parameterManager.extractSolution(null);
		else
			isSolved = true;
		
		if(isSolved){
			// Extract solution queries
			extraction_policy = epolicy;
			
			// The time solution is asked at once; the data query is only created here and is asked
			// later, in the SOLUTION branch of askQuery.
			time_solution_query = temporalReasoner.createElementQuery("SOLUTION");
			temporalReasoner.askQuery(time_solution_query);
			
			data_solution_query = parameterManager.createElementQuery("SOLUTION");
			
			component_queries = new HashMap<Component, IProblemSolution>();
			BehaviorExtractionPolicy behavior_policy = null;
	    	// Each evolution policy maps to a behavior extraction policy for the components; a
	    	// policy that matches none of the four leaves behavior_policy null.
	    	if(epolicy.policy.equals(DefaultEvolutionExtractionProcedure.EST_ALL))
				behavior_policy = new BehaviorExtractionPolicy(DefaultBehaviorExtractionProcedure.EST_ALL);
			if(epolicy.policy.equals(DefaultEvolutionExtractionProcedure.EST_SINGLETON))
				behavior_policy = new BehaviorExtractionPolicy(DefaultBehaviorExtractionProcedure.EST_SINGLETON);
			if(epolicy.policy.equals(DefaultEvolutionExtractionProcedure.LST_ALL))
				behavior_policy = new BehaviorExtractionPolicy(DefaultBehaviorExtractionProcedure.LST_ALL);
			if(epolicy.policy.equals(DefaultEvolutionExtractionProcedure.LST_SINGLETON))
				behavior_policy = new BehaviorExtractionPolicy(DefaultBehaviorExtractionProcedure.LST_SINGLETON);

			
			// Components without elements are skipped and get no cached query. The first component
			// that fails to extract triggers a rollback and disposal of the extracted domain
			// timelines, and false is returned.
			for(Component c :Components){
				if(c.getElements().size()>0){
	    			if(c.extractSolution(behavior_policy)){
	    				ElementQuery solution_query = c.createElementQuery("SOLUTION");
	    				component_queries.put(c, (IProblemSolution)solution_query);
	    			}
	    			else{
	    				extractSolutionRollBack();
		    			disposeTimeline(tls);
	    				return false;
	    			}
	    		}
			}
			return isSolved;
		}
		// Reached when the data manager could not be solved: both sub-managers are rolled back and
		// the timelines extracted above are disposed.
		extractSolutionRollBack();
		disposeTimeline(tls);
    	return false;
		}
	
	@Override
	public void extractSolutionRollBack(){
		// Only sub-managers that report themselves solved are rolled back; disposing timelines is
		// left to the caller, as extractSolution does right after calling this.
		if(parameterManager.isSolved()) {
			parameterManager.extractSolutionRollBack();
    	}
		if(temporalReasoner.isSolved()) {
			temporalReasoner.extractSolutionRollBack();
    	}
		// With the cached queries cleared and isSolved false, a later SOLUTION query throws until
		// extractSolution succeeds again.
		extraction_policy = null;
		time_solution_query = null;
		data_solution_query = null;
		component_queries = null;
    	isSolved = false;
    	return;
    }
	
	@Override
	public String prettyPrintSolutionValue(int id, Object o){
		// o must be an Evolution, such as the values placed in the SOLUTION map; any other object
		// throws ClassCastException.
		return ((Evolution)o).prettyPrint(this);
	}
}
