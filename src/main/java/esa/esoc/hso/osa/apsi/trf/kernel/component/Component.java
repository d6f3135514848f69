/*
 * Builds a component as a reasoner layered over the temporal module, data manager and domain
 * manager supplied by one DomainManager, and coordinates them. The constructor registers the
 * element, assertion, query and consistency-feature type enumerations used by the base Reasoner.
 * Deleting timelines or decisions gathers the elements they own and groups them by owning
 * reasoner. In protected mode it first asks each reasoner whether deletion is allowed, and then
 * clears references and deletes. extractSolution fixes a temporal solution, extracts concrete
 * timelines and then solves the data layer, rolling back if that fails.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalSolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A <code>Component</code> is an abstract class representing the generic
 * entity.
 * 
 * The <code>Component</code> is structured as a layering of different reasoners
 * used to represent different aspects of the component: the
 * <code>DomainManager</code>, used to define the <i>rules</i> governing the
 * operational behaviour of the component, the <code>DataManager</code>, used
 * to represent the parameters of the component, and the
 * <code>TemporalModule</code>, used to represent the temporal properties of
 * the component.
 * </p>
 * <p>
 * Additional domain specific layers of algorithm can be added as specialization 
 * of this class.
 * </p>
 * 
 */
public abstract class Component extends Reasoner implements Cloneable
{
	/**
	 * The <code>TemporalModule</code> associated to this <code>Component</code>
	 */
	protected TemporalModule temporalReasoner;

	/**
	 * The <code>DataManager</code> associated to this <code>Component</code>
	 */
	protected DataManager parameterReasoner;

	/**
	 * The <code>DomainManager</code> associated to this <code>Component</code>
	 */
	protected DomainManager domainManager;

	/**
	 * The <code>IComponentType</code> for this <code>Component</code>
	 */
	protected IComponentType type;
	
	/**
	 * Resolved by reflection on every call to getElementQueryTypes; its constants always lead the
	 * returned array.
	 */
	private static String DefaultTimelineQueryEnumeration = "esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes";
	/**
	 * When non-null, each of these names is resolved with Class.forName in the constructor, but
	 * only if the matching type array argument is null. A name that cannot be found only logs a
	 * warning.
	 */
	private String decisionTypeEnumeration = null;
	private String timelineQueryEnumeration = null;
	private String consistencyFeatureTypeEnumeration = null;
	
	/**
	 * The policy used for the last successful solution extraction
	 */
	protected BehaviorExtractionPolicy extraction_policy = null;

	/**
	 * The <code>ElementQuery</code> useful to collect the
	 * solution outputed by the <code>DataManager</code>
	 */
	protected ElementQuery data_solution_query = null;
	
	/**
	 * The <code>ElementQuery</code> useful to collect the
	 * solution outputed by the <code>TemporalModule</code>
	 */
	protected ElementQuery time_solution_query = null;

	/**
	 * Create the <code>Component</code>
	 * 
	 * @param manager
	 *            the <code>DomainManager</code> of the <code>Component</code>
	 * @param teTypes
	 *            the additional element types used by the <code>Component</code>
	 * @param taTypes
	 *            the assertion types used by the <code>Component</code>
	 * @param tqTypes
	 *            the element query types used by the <code>Component</code>
	 * @param aqTypes
	 *            the assertion query types used by the <code>Component</code>
	 * @param cfTypes
	 *            the consistency feature type used by the <code>Component</code>
	 */
	public Component(DomainManager manager, 
						Class<?>[] teTypes,
						Class<?>[] taTypes, 
						Class<?>[] tqTypes,
						Class<?>[] aqTypes,
						Class<?> cfTypes) 
	{

		// Both layers are taken from the manager, so this component shares the manager's instances
		// instead of creating its own.
		temporalReasoner = manager.getTemporalModule();
		parameterReasoner = manager.getDataManager();

		domainManager = manager;
		// The runtime class name becomes the label, so each concrete subclass gets its own label
		// without extra code.
		label = getClass().getName();
		
		// DefaultTimelineExtractionProcedure always takes slot 0 and user types are shifted up by
		// one. For example, teTypes of length 2 gives an array of length 3.
		if (teTypes != null)
		{
			elementEnumeration = new Class[teTypes.length + 1];
			elementEnumeration[0] = DefaultTimelineExtractionProcedure.class;
			for (int i = 0; i < teTypes.length; i++)
				elementEnumeration[i + 1] = teTypes[i];			
		}
		else
		{
			elementEnumeration = new Class[1];
			elementEnumeration[0] = DefaultTimelineExtractionProcedure.class;
		}		
		
		// creation of the assertionEnumeration
		if(taTypes!=null)
			assertionEnumeration = taTypes;
		else if(decisionTypeEnumeration!=null)
		{
			try 
			{
				assertionEnumeration = new Class[1];
				assertionEnumeration[0] = Class.forName(decisionTypeEnumeration);
			} 
			catch (ClassNotFoundException e) 
			{
				log.warn("Framework inizialization exception. Impossible to locate the class " + decisionTypeEnumeration + ".");
			}
		}		
		
		// creation of the elementQueryEnumeration
		if(tqTypes!=null)		
			elementQueryEnumeration = tqTypes;
		else if(timelineQueryEnumeration!=null)
		{
			try 
			{
				elementQueryEnumeration = new Class[1];
				elementQueryEnumeration[0] = Class.forName(timelineQueryEnumeration);
			} 
			catch (ClassNotFoundException e) 
			{
				log.warn("Framework inizialization exception. Impossible to locate the class " + timelineQueryEnumeration + ".");
			}
		}
		
		// creation of the assertionQueryEnumeration
		if(aqTypes!=null)		
			assertionQueryEnumeration = aqTypes;
		
		// creation of the cfTypes
		if(cfTypes!=null)
			cfEnumeration = cfTypes;
		else if(consistencyFeatureTypeEnumeration!=null)
		{
			try 
			{
				cfEnumeration = Class.forName(consistencyFeatureTypeEnumeration);
			} 
			catch (ClassNotFoundException e) 
			{
				log.warn("Framework inizialization exception. Impossible to locate the class " + consistencyFeatureTypeEnumeration + ".");
			}
		}
		
		// creation of the elementFlawEnumeration
		flawEnumeration = new Class[1];
		// Always set to the single DefaultComponentFlawType, whatever arguments are passed.
		flawEnumeration[0] = DefaultComponentFlawType.class;

	}

	public TemporalModule getTemporalModule() {
		return temporalReasoner;
	}

	public void setTemporalModule(TemporalModule newVal) {
		temporalReasoner = newVal;
	}

	public DataManager getParameterManager() {
		return parameterReasoner;
	}

	public void setParameterManager(DataManager newVal) {
		parameterReasoner = newVal;
	}

	public DomainManager getDomainManager() {
		return domainManager;
	}

	/**
	 * Get the <code>Timeline</code> with the given label
	 * 
	 * @param label
	 *            the label of the requested <code>Timeline</code>
	 * 
	 * @return the requested <code>Timeline</code>, null if not present
	 */
	public Timeline getTimeline(String label) {
		// Linear scan that returns the first element whose label matches by equals; the match is
		// cast to Timeline.
		for (Element e : getElements()) {
			if (e.getLabel().equals(label))
				return (Timeline) e;
		}
		return null;
	}

	public void setDomainManager(DomainManager newVal) {
		domainManager = newVal;
	}

	public IComponentType getType()
	{
		return type;
	}
	
	public void setType(IComponentType newVal)
	{
		type = newVal;
	}

	/**
	 * Check if the component solution can be extracted
	 * @return <code>true</code> if the component is ready for the solution extraction step, <code>false</code> otherwise
	 */
	@Override
	public boolean isSolved() 
	{
		// In this class the flag is set only by extractSolution and cleared only by
		// extractSolutionRollBack.
		return isSolved;
	}
	
	/**
	 * Extract a set of behaviors from the component
	 * 
	 * @param timelines
	 *            the <code>Timeline</code>s describing the behaviors to be
	 *            extracted.
	 * @return <code>true</code> if the extraction is terminated
	 *         successfully, <code>false</code> otherwise
	 */
	public abstract boolean extractTimeline(Timeline... timelines);

	/**
	 * Dispose a set of extracted behaviors
	 * 
	 * @param timelines
	 *            the <code>Timeline</code>s to be deleted
	 */
	public abstract void disposeTimeline(Timeline... timelines);

	/**
	 * Sets the domain theory for the component.
	 * 
	 */
	public abstract void setDomainTheory(DomainTheory theory);
	
	
	/**
	 * Collects all the data synchronizations required by a <code>ComponentDecision</code>
	 * 
	 * @param decision the list of <code>ComponentDecision</code> for
	 * which the synchronization should be collected
	 * @return the list of the synchronization constraints 
	 */
	public abstract Map<ComponentDecision,Map<Synchronization,List<Relation>>> collectSynchronizations(
			List<ComponentDecision> decision);
	
	/**
	 * Check if two components decisions can be unified, i.e. are compatible 
	 * from the data point of view
	 * @param d1 the first <code>ComponentDecision</code> to be unified
	 * @param d2 the second <code>ComponentDecision</code> to be unified
	 * @return <code>true</code> if d1 can unify d2, <code>false</code> otherwise
	 */
	public abstract boolean checkCanBeUnified(ComponentDecision d1, ComponentDecision d2);
	
	/**
	 * Computes the relations needed to unify two decisions, i.e. to make them
	 * compatible from the data point of view
	 * @param d1 the first <code>ComponentDecision</code> to be unified
	 * @param d2 the second <code>ComponentDecision</code> to be unified
	 * @param b an implementation specific flag
	 * @return the list of <code>Relation</code>s unifying d1 and d2
	 */
	public abstract List<Relation> canBeUnified(
			ComponentDecision d1,
			ComponentDecision d2,
			boolean b);
	
	/**
	 * Checks if a given <code>Relation</code> is verified between the variables involved by two given
	 * sets of <code>ComponentDecision</code>s.
	 * @param d1 the first constrained <code>ComponentDecision</code>s
	 * @param r the <code>Relation</code>'s type
	 * @param d2 the second constrained <code>ComponentDecision</code>s
	 * @return a code describing whether the relation is verified
	 */
	public abstract int isRelationVerified(ComponentDecision[] d1, DataRelation r, ComponentDecision[] d2);	
	
	/**
	 * Calculate the set of <code>Relation</code>s that can 
	 * be added between the variables involved by two given
	 * <code>ComponentDecision</code>s.
	 * @param d1 the first constrained <code>ComponentDecision</code>
	 * @param d2 the second constrained <code>ComponentDecision</code>
	 * @return the <code>Relation</code>s that can be added between the two
	 * <code>ComponentDecision</code>s
	 */
	public abstract Relation[] getUnifyRelations(ComponentDecision d1, ComponentDecision d2);
	
	/**
	 * Initializes some static data structures to the Reasoner.
	 */
	public abstract boolean init();

	/**
	 * When called it should clear all the structures referenced in init()
	 */
	public abstract boolean dispose();
	
	// MetaAssertions are not supported by components: the related operations do nothing
	@Override
	public final boolean add(MetaAssertion ma)
	{
		return false;
	}
	
	@Override
	public final boolean add(MetaAssertion[] ma)
	{
		return false;
	}

	/**
	 * Unlike the other meta-assertion methods, the two addRetract overloads are not final, so a
	 * subclass may override them.
	 */
	@Override
	public boolean addRetract( Assertion[] addA,
							   Assertion[] retractA,
							   MetaAssertion[] addM,
							   MetaAssertion[] retractM)
	{
		return false;
	}

	@Override
	public final MetaAssertion createMetaAssertion(IMetaAssertionType type) 
	{	
		return null;
	}

	@Override
	public final MetaAssertion[] createMetaAssertion(IMetaAssertionType type, int howMany)	
	{
		return null;
	}

	@Override
	public final MetaAssertion getMetaAssertion(int Id)	{
		return null;
	}

	@Override
	public final boolean retract(MetaAssertion ma) {
		return false;
	}

	@Override
	public final boolean retract(MetaAssertion[] ma) {
		return false;
	}

	@Override
	public boolean addRetract(MetaAssertion[] maAdd, MetaAssertion[] maRet) {
		return false;
	}

	@Override
	public final IMetaAssertionType[] getMetaAssertionTypes() {
		return null ;
	}

	@Override
	public final boolean deleteMetaAssertion(MetaAssertion ... ma)	{
		return false;
	}

	/**
	 * The assertion-query methods are not final and only return null or false here, so a subclass
	 * must override them to support assertion queries.
	 */
	@Override
	public AssertionQuery createAssertionQuery(IAssertionQueryType type) 
	{
		return null;
	}

	@Override
	public boolean askQuery(AssertionQuery q) 
	{
		return false;
	}

	@Override
	public IAssertionQueryType[] getAssertionQueryTypes() {
		return null;
	}
	
	@Override
	public IElementQueryType[] getElementQueryTypes() 
	{
		IElementQueryType[] DefaultQueries = null;
		try 
		{
			// Loaded fresh on each call; if the lookup fails, DefaultQueries stays null.
			Class<?> defaultQueries = Class.forName(DefaultTimelineQueryEnumeration);			
			DefaultQueries = (IElementQueryType[]) defaultQueries.getEnumConstants();
		} 
		catch (ClassNotFoundException e) 
		{
			log.warn("Framework inizialization exception. Impossible to locate the class " + DefaultTimelineQueryEnumeration + ".");
		}
		// Without user query types the default constants are returned alone.
		if(elementQueryEnumeration==null)
			return DefaultQueries;
		
		// The result holds the defaults first, then each user enum's constants in array order. For
		// example, two defaults plus one user enum with three constants gives five entries.
		ArrayList<IElementQueryType> types=new ArrayList<IElementQueryType>();
		
		for(int j=0;j<DefaultQueries.length;j++)
			types.add(DefaultQueries[j]);
		
		for(int i=0;i<elementQueryEnumeration.length;i++)
		{
			// A non-enum class, or enum constants that do not implement IElementQueryType,
			// discards every user type already collected and returns the defaults only.
			if(!elementQueryEnumeration[i].isEnum())
			{
				log.warn("Framework inizialization exception. Not valid user-defined element query types list.");
				return DefaultQueries;
			}
			try
			{
				IElementQueryType[] userDef = (IElementQueryType[]) elementQueryEnumeration[i].getEnumConstants();	
				for(int j=0;j<userDef.length;j++)
					types.add(userDef[j]);	
			}
			catch(ClassCastException e)
			{
				log.warn("Framework inizialization exception. Not valid user-defined element query types list.");
				return DefaultQueries;
			}			
		}
		
		return types.toArray(new IElementQueryType[types.size()]);
	}

	@Override
	protected Reasoner[] getReasonerStructure() 
	{
		// Order is temporal, data, then domain. Null layers are skipped, so the array has between
		// zero and three entries.
		ArrayList<Reasoner> ret= new ArrayList<Reasoner>();
		
		if(temporalReasoner!=null)
			ret.add(temporalReasoner);
		if(parameterReasoner!=null)
			ret.add(parameterReasoner);
		if(domainManager!=null)
			ret.add(domainManager);
		
		return ret.toArray(new Reasoner[ret.size()]);			
	}
	
	@Override
	protected boolean finalizeElementDeletion(Element... elements) 
	{
		// If the reasoner is in execution mode, check if all the elements
		// can be deleted
		if(protect_execution)
		{
			// In protected-execution mode, every argument must be a Timeline and none may already
			// be extracted. Otherwise an exception is thrown before anything is changed.
			for (int j=0;j<elements.length;j++)
			{
				if(!(elements[j] instanceof Timeline))
					throw new ComponentRuntimeException("Attempting to delete an unknown type of element");
			}
			for (int j=0;j<elements.length;j++)
			{
				if((elements[j] instanceof Timeline) && ((Timeline)elements[j]).isExtracted())
					throw new ComponentRuntimeException("Attempting to delete an extracted timeline");
			}
		}
		
		// Build a vector containing all the elements to be deleted from the Timelines
		// passed as parameters
		ArrayList<Element> etbd = new ArrayList<Element>();
		// Only the elements each Timeline reports through getElementsToBeDeleted are collected,
		// with duplicates removed. Non-Timeline arguments contribute nothing.
		for(int k = 0; k< elements.length;k++)
		{
			if(elements[k] instanceof Timeline)
			{
				Element[] tbd = ((Timeline)elements[k]).getElementsToBeDeleted();
				if (tbd!=null)
					for(int i=0; i<tbd.length; i++)
						if (!etbd.contains(tbd[i]))
							etbd.add(tbd[i]);
			}
		}
		
		// build a data structure indexed by reasoner as key
		// and containing a vector of elements to be deleted by
		// each reasoner as value
		HashMap<Reasoner,ArrayList<Element>> ttd = new HashMap<Reasoner,ArrayList<Element>>();
		// Groups elements by owning reasoner so each layer receives one batch. For example, a
		// timeline reporting two temporal elements and one data element yields two map entries
		// holding two and one elements.
		for(int i=0; i<etbd.size(); i++)
		{
			Reasoner r = etbd.get(i).getReasoner();
			if(ttd.containsKey(r))
				ttd.get(r).add(etbd.get(i));
			else
			{
				ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r,vec);
			}
		}
		
		// If the reasoner is in execution mode, check if all the collected elements can
		// be deleted
		if(protect_execution)
		{
			// Every reasoner is consulted before anything is modified, so a single refusal returns
			// false with all references and elements left intact.
			Iterator<Reasoner> e = ttd.keySet().iterator();
			while (e.hasNext())
			{
				Reasoner r = e.next();
				ArrayList<Element> v = ttd.get(r);
				if((r.canBeDeleted(v.toArray(new Element[v.size()]))) == false)
					return false;
			}		
		}
				
		// delete the references
		for (int k = 0; k< elements.length;k++)
		{
			// References are cleared only after all checks pass, and before the owning reasoners
			// remove the elements.
			if(elements[k] instanceof Timeline)
				((Timeline) elements[k]).clearElementReferences();
		}
		
		// perform the delete
		Iterator<Reasoner> e = ttd.keySet().iterator();
		while (e.hasNext())
		{
			Reasoner r = e.next();
			ArrayList<Element> v = ttd.get(r);
			// The result of deleteElement is not inspected; once this loop is reached the method
			// always returns true.
			r.deleteElement(v);
		}
		return true;
	}

	@Override
	protected boolean finalizeAssertionDeletion(Assertion... assertions) 
	{
		// If the reasoner is in execution mode, check if all the assertions
		// can be deleted
		if(protect_execution)
		{
			// In protected mode only ComponentDecisions are accepted. Any decision that lies
			// inside the scope of a meta-assertion held by the domain manager causes a
			// FrameworkRuntimeException before any change is made.
			for (int j=0;j<assertions.length;j++)
			{
				if(!(assertions[j] instanceof ComponentDecision))
					throw new ComponentRuntimeException("Attempting to delete an unknown type of assertion");
			}
			
			// Union of all meta-assertion scopes, with duplicates removed by a linear contains
			// check.
			ArrayList<Assertion> scope = new ArrayList<Assertion>();
			List<MetaAssertion> domma = domainManager.getExistingMetaAssertions();
			if(domma!=null)
			{
				for(int i=0;i<domma.size();i++)
				{
					Assertion[] ass = domma.get(i).getScope();
					for(int j=0;j<ass.length;j++)
					{
						if(!scope.contains(ass[j]))
							scope.add(ass[j]);
					}				
				}
			}
			
			for (int i=0; i<assertions.length; i++)
				if (scope.contains(assertions[i]))
					throw new FrameworkRuntimeException("Attempting to delete a ComponentDecisions with existing MetaAssertions in the domain referring to it");		
		}
		
		// Build a vector containing all the elements to be deleted from the decisions
		// passed as parameters
		ArrayList<Element> etbd = new ArrayList<Element>();
		// Each decision contributes its temporal element, if any, plus the elements reported by
		// its value. The value's elements are checked against the list before they are added.
		for(int k = 0; k< assertions.length;k++)
		{
			ComponentDecision dec = (ComponentDecision)assertions[k];
			if(dec.getTemporalElement()!=null)
				etbd.add(dec.getTemporalElement());
			if(dec.getValue()!=null)
			{
				Element[] tbd = dec.getValue().getElementsToBeDeleted();
				if (tbd!=null)
					for(int j=0; j<tbd.length; j++)
						if (!etbd.contains(tbd[j]))
							etbd.add(tbd[j]);
			}
		}
		
		// build a data structure indexed by reasoner as key
		// and containing a vector of elements to be deleted by
		// each reasoner as value
		HashMap<Reasoner,ArrayList<Element>> ttd = new HashMap<Reasoner,ArrayList<Element>>();
		for(int i=0; i<etbd.size(); i++)
		{
			Reasoner r = etbd.get(i).getReasoner();
			if(ttd.containsKey(r))
				ttd.get(r).add(etbd.get(i));
			else
			{
				ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r,vec);
			}
		}
				
		// If the reasoner is in execution mode, check if all the collected elements can
		// be deleted
		if(protect_execution)
		{
			Iterator<Reasoner> e = ttd.keySet().iterator();
			while (e.hasNext())
			{
				Reasoner r = e.next();
				ArrayList<Element> v = ttd.get(r);
				if((r.canBeDeleted(v.toArray(new Element[v.size()])))==false)
					return false;
			}		
		}
				
		// delete the references
		for (int k = 0; k< assertions.length;k++)
		{
			ComponentDecision dec = (ComponentDecision)assertions[k];
			// Cleared only after every protection check has passed, so a refused deletion leaves
			// the decisions untouched.
			dec.clearElementReferences();
		}
		
		// perform the delete
		Iterator<Reasoner> e = ttd.keySet().iterator();
		while (e.hasNext())
		{
			Reasoner r = e.next();
			ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}
		return true;	
	}

	/**
	 * Mirrors the array overload step for step; any change to one must be made to the other.
	 */
	@Override
	protected boolean finalizeAssertionDeletion(List<? extends Assertion> assertions) 
	{
		// If the reasoner is in execution mode, check if all the assertions
		// can be deleted
		if(protect_execution)
		{
			for (int j=0;j<assertions.size();j++)
			{
				if(!(assertions.get(j) instanceof ComponentDecision))
					throw new ComponentRuntimeException("Attempting to delete an unknown type of assertion");
			}
			
			ArrayList<Assertion> scope = new ArrayList<Assertion>();
			List<MetaAssertion> domma = domainManager.getExistingMetaAssertions();
			if(domma!=null)
			{
				for(int i=0;i<domma.size();i++)
				{
					Assertion[] ass = domma.get(i).getScope();
					for(int j=0;j<ass.length;j++)
					{
						if(!scope.contains(ass[j]))
							scope.add(ass[j]);
					}				
				}
			}
			
			for (int i=0; i<assertions.size(); i++)
				if (scope.contains(assertions.get(i)))
					throw new FrameworkRuntimeException("Attempting to delete a ComponentDecisions with existing MetaAssertions in the domain referring to it");		

		}
		
		// Build a vector containing all the elements to be deleted from the decisions
		// passed as parameters
		ArrayList<Element> etbd = new ArrayList<Element>();
		for(int k = 0; k< assertions.size();k++)
		{
			// The cast assumes every entry is a ComponentDecision, which the protected-mode check
			// enforces.
			ComponentDecision dec = (ComponentDecision)assertions.get(k);
			if(dec.getTemporalElement()!=null)
				etbd.add(dec.getTemporalElement());
			if(dec.getValue()!=null)
			{
				Element[] tbd = dec.getValue().getElementsToBeDeleted();
				if (tbd!=null)
					for(int j=0; j<tbd.length; j++)
						if (!etbd.contains(tbd[j]))
							etbd.add(tbd[j]);
			}
		}
		
		// build a data structure indexed by reasoner as key
		// and containing a vector of elements to be deleted by
		// each reasoner as value
		HashMap<Reasoner,ArrayList<Element>> ttd = new HashMap<Reasoner,ArrayList<Element>>();
		for(int i=0; i<etbd.size(); i++)
		{
			Reasoner r = etbd.get(i).getReasoner();
			if(ttd.containsKey(r))
				ttd.get(r).add(etbd.get(i));
			else
			{
				ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r,vec);
			}
		}
				
		// If the reasoner is in execution mode, check if all the collected elements can
		// be deleted
		if(protect_execution)
		{
			Iterator<Reasoner> e = ttd.keySet().iterator();
			while (e.hasNext())
			{
				Reasoner r = e.next();
				ArrayList<Element> v = ttd.get(r);
				if((r.canBeDeleted(v.toArray(new Element[v.size()])))==false)
					return false;
			}		
		}
				
		// delete the references
		for (int k = 0; k< assertions.size();k++)
		{
			ComponentDecision dec = (ComponentDecision)assertions.get(k);
			// Same ordering as the array overload: references are cleared before the batched
			// deletes.
			dec.clearElementReferences();
		}
		
		// perform the delete
		Iterator<Reasoner> e = ttd.keySet().iterator();
		while (e.hasNext())
		{
			Reasoner r = e.next();
			ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}
		return true;	
	}


	/**
	 * Extract the solution of the <code>Component</code> given a
	 * specific <code>BehaviorExtractionPolicy</code>
	 */
	@Override
	public boolean extractSolution(SolutionExtractionPolicy policy)
	{
		// The argument is cast unconditionally, so callers must pass a BehaviorExtractionPolicy.
		BehaviorExtractionPolicy bpolicy = (BehaviorExtractionPolicy)policy;
		// Fast path when both layers are already solved. It records the policy and extracts any
		// remaining concrete timelines, ignores the extractTimeline result and does not rebuild
		// the solution queries, so it always returns true.
		if(temporalReasoner.isSolved() && domainManager.getDataManager().isSolved())
		{
			isSolved = true;
			extraction_policy = bpolicy;
			// collect the concrete timelines not yet extracted
			ArrayList<Timeline> to_extract = new ArrayList<Timeline>();
			for(Element e : Elements)
			{
				// Symbolic elements are skipped and concrete ones are cast to Timeline.
				// Already-extracted timelines are skipped, so repeated calls do not extract them
				// twice.
				if(!e.isSymbolic() && !((Timeline) e).isExtracted())
					to_extract.add((Timeline)e);
			}
			Timeline[] tls = to_extract.toArray(new Timeline[to_extract.size()]);		
			extractTimeline(tls);	
			return isSolved;
		}
		
		// if the time was not already solved, extract its solution
		if(!temporalReasoner.isSolved())
		{
			// EST_ALL and EST_SINGLETON select the earliest-start temporal solution; every other
			// procedure selects the latest-start one.
			boolean timeSolved;
			if(bpolicy.policy.equals(DefaultBehaviorExtractionProcedure.EST_ALL) || 
					bpolicy.policy.equals(DefaultBehaviorExtractionProcedure.EST_SINGLETON))
				timeSolved = temporalReasoner.extractSolution(
						new TemporalSolutionExtractionPolicy(TemporalSolutionExtractionPolicy.EST));
			else
				timeSolved = temporalReasoner.extractSolution(
						new TemporalSolutionExtractionPolicy(TemporalSolutionExtractionPolicy.LST));
			if(!timeSolved)
			{
				isSolved = false;
				return false;
			}
		}
		
		// collect the concrete timelines not yet extracted
		ArrayList<Timeline> to_extract = new ArrayList<Timeline>();
		for(Element e : Elements)
		{
			if(!e.isSymbolic() && !((Timeline) e).isExtracted())
				to_extract.add((Timeline)e);
		}
		Timeline[] tls = to_extract.toArray(new Timeline[to_extract.size()]);
		
		// Timelines are extracted once the temporal solution is fixed but before the data layer is
		// solved; the boolean result is not used.
		extractTimeline(tls);
		
		// if the parameters were not already solved, solve them
		if(!domainManager.getDataManager().isSolved())
			isSolved = domainManager.getDataManager().extractSolution(null);
		else isSolved = true;
		
		if(isSolved)
		{
			extraction_policy = bpolicy;
			// Create a query to extract all the reals solution assignments
			time_solution_query = temporalReasoner.createElementQuery("SOLUTION");
			temporalReasoner.askQuery(time_solution_query);
			data_solution_query = parameterReasoner.createElementQuery("SOLUTION");
			parameterReasoner.askQuery(data_solution_query);
		}
		else
		{
			// On failure, the timelines just extracted are disposed. The temporal solution is
			// rolled back only if it is now solved, and extraction_policy keeps its previous
			// value.
			disposeTimeline(tls);
			if(temporalReasoner.isSolved())
				temporalReasoner.extractSolutionRollBack();
		}
		return isSolved;
	}
	
	@Override
	public void extractSolutionRollBack()
	{
		// Rolls back the data layer first, then the temporal layer, each only if it reports
		// solved. The stored policy and queries are then cleared.
		if(domainManager.getDataManager().isSolved())
			domainManager.getDataManager().extractSolutionRollBack();
		if(temporalReasoner.isSolved())
			temporalReasoner.extractSolutionRollBack();
		extraction_policy = null;
		time_solution_query = null;
		data_solution_query = null;
		isSolved = false;
	}
	
	/**
	 * Returns a printable string for a behavior value
	 */
	public String prettyPrintBehaviorValue(Object o)
	{
		// Uses toString directly, so a null value raises NullPointerException; subclasses may
		// override it for nicer output.
		return o.toString();
	}

	@Override
	public String prettyPrintSolutionValue(int id, Object o) 
	{
		// The id is ignored. The value must be a Behavior, which is printed with this component
		// passed as the reasoner.
		return ((Behavior)o).prettyPrint(this);
	}
	
	public static String getVersion()
	{
		return new String("Component v2.0 09/08/2010");
	}
}
