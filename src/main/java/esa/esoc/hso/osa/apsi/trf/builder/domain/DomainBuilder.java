/*
 * Builds a domain reasoner from builder data, made of a temporal module, a data manager and
 * components, and turns such a reasoner back into builder data. createProblem expands saved
 * problem data against a reasoner built this way. It matches saved component names to the
 * reasoner's components and builds temporal, data and per-component sub-problems. It then wraps
 * component timelines into domain timelines, and wraps component decisions into meta-assertions
 * that point at constraints in the temporal or data sub-problem. createProblemBuilderData walks
 * that structure backwards, renumbering decisions and relations by position so createProblem can
 * resolve them again through the sub-problems' matching tables. toPDLStatement and its helper
 * print a relation as a PDL fragment, skipping relations whose referred elements all appear in the
 * grounded list.
 */
package esa.esoc.hso.osa.apsi.trf.builder.domain;

import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.data.DataManagerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.data.DataProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.time.TemporalModuleBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.time.TemporalProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.FlexibleDomainTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.RelationTypes;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.TimeFixDomainTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IDistanceConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.SimpleDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DefaultDomainTimelineTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the log and type members inherited from ReasonerBuilder, which are not declared here.
 */
public class DomainBuilder extends ReasonerBuilder{
	
	Map<String, String> temporalPDLCorrespondence = null;
	
	/**
	 * Builds the temporal module and the data manager first because the Domain constructor takes
	 * both, then adds one component per entry of tdata.components, each made by the builder named
	 * in its reasoner_type and handed the new domain.
	 */
	@Override
	public Reasoner createModule(ReasonerBuilderData data){
		// Any other subclass of ReasonerBuilderData makes this cast throw ClassCastException.
		DomainBuilderData tdata = (DomainBuilderData) data;
		DomainManager domain = null;
		
		/**
		 * Create Domain
		 */
		//Temporal Module
		TemporalModule tm  = (TemporalModule) FrameworkBuilder.createModule(tdata.temporalModule, ReasonerTypes.class);
		// Data Manager
		DataManager dm = (DataManager)  FrameworkBuilder.createModule(tdata.dataManager, ReasonerTypes.class);
		//Domain Manager 
		domain = new Domain(tm,dm);
		domain.setName(tdata.name);
		// type is the inherited builder field; the domain takes whatever value it holds.
		domain.setReasonerType(type);
		
		/**
		 * Create Components
		 */
		ComponentBuilderData[] cdata = tdata.components;
		// An empty components array yields a domain with no components; addComponent is called in
		// array order.
		for (ComponentBuilderData cd : cdata){
			ComponentBuilder cb = (ComponentBuilder) FrameworkBuilder.createBuilder(cd.reasoner_type, ReasonerTypes.class);
			Component c = (Component) cb.createModule(cd,domain);
			domain.addComponent(c);
		}
		
		return (Reasoner) domain;
	}
	
	/**
	 * Inverse of createModule: r is cast to DomainManager without a check, and the temporal
	 * module, data manager and each component are turned into builder data by FrameworkBuilder,
	 * each tagged with a label built from the element's name.
	 */
	@Override
	public ReasonerBuilderData createBuilderData(Reasoner r, Object module_identifier){
		DomainBuilderData bd = new DomainBuilderData();
		bd.module_identifier = module_identifier;
		// A reasoner with no type leaves reasoner_type at whatever DomainBuilderData holds by
		// default.
		if (r.getReasonerType() != null)
			bd.reasoner_type = r.getReasonerType().getName(); 
		bd.name = r.getName();

		//Temporal Module builder data
		bd.temporalModule = (TemporalModuleBuilderData) FrameworkBuilder.createBuilderData(((DomainManager) r).getTemporalModule(),new String("Component \"" + ((DomainManager) r).getTemporalModule().getName() + "\" Builder Data"));
		
		//Data Manager builder data
		bd.dataManager = (DataManagerBuilderData) FrameworkBuilder.createBuilderData(((DomainManager) r).getDataManager(),new String("Component \"" + ((DomainManager) r).getDataManager().getName() + "\" Builder Data"));
		
		//Mapping with the expanded data structure
		Component[] components = ((DomainManager) r).getComponents();
		// The output array keeps the order of getComponents(); a component named Cam gets the
		// identifier string Component "Cam" Builder Data.
		bd.components = new ComponentBuilderData[components.length];
		for (int i = 0 ; i < components.length ; i++){
			bd.components[i] = (ComponentBuilderData) FrameworkBuilder.createBuilderData(components[i], new String("Component \"" + components[i].getName() + "\" Builder Data"));
		}
		return bd;
	}
		
	/**
	 * Requires r to be a DomainManager and data a ProblemBuilderData. The steps run in a fixed
	 * order because each reads results of the one before: component matching, sub-problems, domain
	 * timelines (which look up elements of component sub-problems), then temporal and data
	 * meta-assertions (which look up assertions in the temporal, data and component sub-problems).
	 */
	@Override
	public Problem createProblem(ReasonerProblemBuilderData data, Reasoner r, Object matching ){
		/**
		 * Matching define the relation between data types defined into the problem and actual modules deployed into the manager
		 */
		
		ProblemBuilderData pdata= (ProblemBuilderData) data;
		
		/**
		 * HashMap for the usage of actual component types in the problem. 
		 * The component type is associated with the internal numerical component index as customized in the problem creation
		 */ 
		HashMap<Integer,Component> component_correspondence = new HashMap<Integer,Component>();
		/**
		 * Create the resulting Problem
		 */
				
		Problem tp = new Problem(r);
		// The saved identifier is reused, and every domain timeline and meta-assertion created
		// below is stamped with the same identifier.
		tp.setIdentifier(data.problem_identifier);
		
		// component_types.length, not the number of saved component names, sets how many component
		// sub-problems are built further down.
		Component[] component_types = ((DomainManager) r) .getComponents();
		TemporalModule tm = ((DomainManager) r) .getTemporalModule();
		DataManager dm = ((DomainManager) r) .getDataManager();
		
		// With no saved component names the correspondence map stays empty, so
		// component_correspondence.get(i) is null for every component sub-problem built below.
		if (pdata.component_name.length > 0){
			if (matching ==  null)
			{
				log.debug("[Domain Manager Builder] No data type matching information. Match performed by default on component's name basis.");
				// Name-keyed lookup table: if two components share a name, the later one in
				// getComponents() overwrites the earlier.
				HashMap<String,Component> r_component_table = new HashMap<String,Component>();
				for (Component c : component_types){
					r_component_table.put(c.getName(), c) ;
				}
				
				// Index i is the position of the name in pdata.component_name and becomes the key
				// read later as component_correspondence.get(i); for example names ["A","B"] map 0
				// to the component named A and 1 to the one named B.
				for (int i = 0 ; i < pdata.component_name.length ; i++)
				{
					Component c_r = r_component_table.get(pdata.component_name[i]);
					// A saved name with no component of that name is logged and aborts the whole
					// expansion with DataRuntimeException.
					if (c_r == null )
					{
						log.error("[Domain Manager Builder] Problem/Module matching condition failure. No match for data type: " + pdata.component_name[i]);
						throw new DataRuntimeException("[Domain Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
					component_correspondence.put(i, c_r);
				}
			}
			else
			{
				log.debug("[Domain Manager Builder] Matching information specified. Using specified mapping.");
				//Consistency Check on the matching structure
				if (!(matching instanceof HashMap)){
					log.error("[Domain Manager Builder] Problem/Module matching condition failure. Exiting.");
					throw new DataRuntimeException("[Domain Manager Builder] Problem/Module matching condition failure. Exiting.");
				}
				// Every value must be a Component, and the domain must know a component of the
				// same name, checked through getComponent by name; the keys are not checked in
				// this loop.
				for (Object c : ((HashMap)matching).values()){
					if (!(c instanceof Component)){
						log.error("[Domain Manager Builder] Problem/Module matching condition failure. Exiting.");
						throw new DataRuntimeException("[Domain Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
					if (((DomainManager) r).getComponent(((Component)c).getName()) == null){
						log.error("[Domain Manager Builder] Problem/Module matching condition failure. Unknown Component. Exiting.");
						throw new DataRuntimeException("[Domain Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
				}
			
				// Every saved name must then appear as a key; extra keys in the map are ignored.
				for (int i = 0 ; i < pdata.component_name.length ; i++)
				{
					// Values were checked to be Components above, so this cast holds for every key
					// present.
					Component c = (Component) ((HashMap)matching).get(pdata.component_name[i]);
					if (c == null )
					{
						log.error("[Domain Manager Builder] Problem/Module matching condition failure. No match for component: " + pdata.component_name[i]);
						throw new DataRuntimeException("Problem/Module matching condition failure. Exiting.");
					}
					component_correspondence.put(i, c);
				}
			}
		}
		
		/**
		 * Create Temporal, data and Components sub-problems
		 */
		//Temporal and Data Problems
		TemporalProblemBuilderData t_data = (TemporalProblemBuilderData) pdata.temporal_problem;
		DataProblemBuilderData d_data = (DataProblemBuilderData) pdata.data_problem;
		
		// Both sub-problems are built with null matching; their assertions_matching tables are
		// what the meta-assertion loops use later to find expanded constraints from saved
		// constraint ids.
		Problem temporal_problem = FrameworkBuilder.createProblem(t_data, tm, null, ReasonerTypes.class);
		Problem data_problem = FrameworkBuilder.createProblem(d_data, dm, null, ReasonerTypes.class);
				
		//Component Problems
		Problem[] component_problems = new Problem[component_types.length];
		// pdata.component_problem must have at least component_types.length entries; entry i is
		// paired with the component matched to saved name i, and its builder_type picks the
		// ComponentBuilder that expands it, with the temporal and data sub-problems passed in.
		for (int i = 0 ; i < component_types.length; i++ ){
			ComponentBuilder cb = (ComponentBuilder) FrameworkBuilder.createBuilder(pdata.component_problem[i].builder_type, ReasonerTypes.class);
			component_problems[i] = cb.createProblem(pdata.component_problem[i], component_correspondence.get(i), null ,temporal_problem, data_problem);
		}
		
		/**
		 * Link Components and Timelines
		 * Create domain timelines and link them with expanded timelines and their corresponding indexes
		 */
		
		//Prepare the matching table between the problem saved identifier and the element into the expanded problem
		Map<Integer, Integer> element_id_conversion = tp.elements_matching;
		//link expanded timelines and domain timelines, add them to expanded problem, update element ids identification as in the final problem
		if (pdata.timelines!= null)
		{
			// Each saved domain timeline becomes element i of tp, so its position in
			// pdata.timelines, not its saved id, is the key used in element_table.
			for (int i = 0 ; i < pdata.timelines.length ; i++)
			{
				ProblemBuilderData.domain_timeline d_timeline = pdata.timelines[i];
				DomainTimeline tl = null;
				/**
				 * The link is performed at the problem level since the problem package that contain the unconstrained timelines of all the 
				 * components that are listed as for the DomainTimeline structure 
				 */
				//Create an array of expanded timelines and match timelines with the one of the expanded problem
				Timeline[] exp_tl  = new Timeline[d_timeline.timeline_ids.length];
				
				// timeline_ids and component_problem_index are parallel arrays: entry k names a
				// saved timeline id inside the component sub-problem at that index.
				for (int k =0 ; k < d_timeline.timeline_ids.length ; k++)
				{
					// The saved id is translated to the expanded element id through that
					// sub-problem's elements_matching, then the element list is scanned for it.
					// Every saved id must have an entry there, since the lookup is unboxed to int.
					// If no element carries the translated id, exp_tl[k] stays null.
					int id_tl = component_problems[ d_timeline.component_problem_index[k] ].elements_matching.get(d_timeline.timeline_ids[k]);
					for (Element e : component_problems[ d_timeline.component_problem_index[k] ].elements)
					{
						if (e.getId() == id_tl)
						{
							exp_tl[k] = (Timeline) e;
							break;
						}
					}
				}
				// The type string picks the class: GENERIC gives a plain DomainTimeline, FIX_EST
				// and FIX_LST both give a TimeFixDomainTimeline differing in the type passed, and
				// FLEXIBLE gives a FlexibleDomainTimeline. d_timeline.type must equal one of these
				// four names for tl to be set.
				if (d_timeline.type.equals(DefaultDomainTimelineTypes.GENERIC.getName()))
					tl = new DomainTimeline(d_timeline.id,d_timeline.label,d_timeline.ssk,d_timeline.pssk, DefaultDomainTimelineTypes.GENERIC, exp_tl);
				if (d_timeline.type.equals(DefaultDomainTimelineTypes.FIX_EST.getName()))
					tl = new TimeFixDomainTimeline(d_timeline.id,d_timeline.label,d_timeline.ssk,d_timeline.pssk, DefaultDomainTimelineTypes.FIX_EST, exp_tl);
				if (d_timeline.type.equals(DefaultDomainTimelineTypes.FIX_LST.getName()))
					tl = new TimeFixDomainTimeline(d_timeline.id,d_timeline.label,d_timeline.ssk,d_timeline.pssk, DefaultDomainTimelineTypes.FIX_LST, exp_tl);
				if (d_timeline.type.equals(DefaultDomainTimelineTypes.FLEXIBLE.getName()))
					tl = new FlexibleDomainTimeline(d_timeline.id,d_timeline.label,d_timeline.ssk,d_timeline.pssk, DefaultDomainTimelineTypes.FLEXIBLE, exp_tl);
					
				// element_id_conversion is tp.elements_matching itself, so this records saved id
				// to position; for example a timeline saved with id 7 at position 0 yields 7→0
				// here and 0→tl in element_table.
				element_id_conversion.put(d_timeline.id, i);
				tp.element_table.put(i, tl);
				tl.setProblemIdentifier(data.problem_identifier);
				tp.elements.add(tl);
				
			}
		}
		
		/**
		 * Create decisions, metaassertions
		 */
		//Decisions are inherited by the  Component Problem ones. 
		//Meta-Assertions (Constraints) are into the temporal and data problems.
		//References are used to achieve the correct link
		PlanNetworkBuilderData plan_network = pdata.plan_network;
		
		//Meta Assertions
		
		//Temporal Constraints
		if (plan_network.temporal_relations!= null)
		{
			// Temporal meta-assertions take ids 0 to n-1 in saved order; the data ones below
			// continue from n, so keys in the shared meta_assertion_table never collide.
			for (int i = 0 ; i < plan_network.temporal_relations.length ; i++)
			{
				PlanNetworkBuilderData.relation temp_rel = plan_network.temporal_relations[i];
				TemporalAssertion exp_a = null;
				//Find the referred temporal assertion into the expanded temporal problem
				int t_a_id = temporal_problem.assertions_matching.get(temp_rel.constraint_id);
				// constraint_id is the saved id of a constraint in the temporal sub-problem;
				// assertions_matching turned it into the expanded id, and this scan finds the
				// TemporalAssertion carrying that id.
				for (Assertion a : temporal_problem.assertions)
				{
					if (a.getId()  == t_a_id)
					{
						exp_a = (TemporalAssertion) a;
						break;
					}
				}
				
				// The new meta-assertion wraps the expanded constraint, and
				// setReferenceMetaAssertion links the constraint back to it, so each side can
				// reach the other.
				DecisionTemporalConstraint exp_tx = new DecisionTemporalConstraint(i, temp_rel.label, temp_rel.ssk, temp_rel.pssk, RelationTypes.TEMPORAL, exp_a);	
				//Set the meta-assertion as the super-meta-assertion for the temporal relation
				exp_a.setReferenceMetaAssertion(exp_tx);
				//Match now the decisions. First match now the referred components
								
				Assertion[] scope = new Assertion[temp_rel.id_decisions.length];
				
				// Each saved decision id is resolved in two hops: plan_network.decisions gives its
				// component index and its id inside that component's saved problem, then that
				// component sub-problem's assertions_matching gives the expanded assertion id.
				for (int k= 0 ; k < temp_rel.id_decisions.length ; k++)
				{
					int id_dec_under = -1;
					int id_comp_under = -1;
					
					// Linear search; every id in id_decisions must be listed in
					// plan_network.decisions, otherwise id_comp_under stays -1 and is used as an
					// array index.
					for (int j= 0; j < plan_network.decisions.length ;j++)
					{
						if (plan_network.decisions[j].id == temp_rel.id_decisions[k])
						{
							id_dec_under = plan_network.decisions[j].id_component_decision;
							id_comp_under = plan_network.decisions[j].id_component;
							break;
						}
					}
					
					// id_comp_under indexes component_problems, which follows component_types
					// order, so plan-network component indexes must use that same order.
					int id_dec = component_problems[id_comp_under].assertions_matching.get(id_dec_under);
					
					// If no assertion has the translated id, scope[k] stays null.
					for (Assertion a : component_problems[id_comp_under].assertions)
					{
						if (a.getId() == id_dec)
						{
							scope[k] = a;
							break;
						}
					}
				}
				
				// The scope keeps the order of id_decisions.
				exp_tx.setScope(scope);
				tp.meta_assertion_table.put(i, exp_tx);
				exp_tx.setProblemIdentifier(data.problem_identifier);
				tp.meta_assertions.add(exp_tx);
	
			}
		}
		
		//Data Constraints
		if (plan_network.data_relations!= null)
		{
			// Offset for data meta-assertion ids: with 3 temporal relations, data relation 0 gets
			// id 3 and key 3 in meta_assertion_table.
			int num_temp_rel = plan_network.temporal_relations != null ? plan_network.temporal_relations.length : 0;
			for (int i = 0 ; i < plan_network.data_relations.length ; i++)
			{
				PlanNetworkBuilderData.relation data_rel = plan_network.data_relations[i];
				DataConstraint exp_a = null;
				//Find the referred data constraint into the expanded data problem
				int d_a_id = data_problem.assertions_matching.get(data_rel.constraint_id);
				// Same lookup as for temporal relations, but in the data sub-problem, and the
				// found assertion is cast to DataConstraint.
				for (Assertion a : data_problem.assertions)
				{
					if (a.getId()  == d_a_id)
					{
						exp_a = (DataConstraint) a;
						break;
					}
				}
				
				//Create a meta-assertion with id shifted by the number of temporal relations
				DecisionParameterConstraint exp_tx = new DecisionParameterConstraint(i + num_temp_rel, data_rel.label,data_rel.ssk, data_rel.pssk, RelationTypes.DATA, exp_a);	
				//Set the meta-assertion as the super-meta-assertion for the data relation
				exp_a.setReferenceMetaAssertion(exp_tx);
				//Match now the decisions. First match now the referred components
								
				Assertion[] scope = new Assertion[data_rel.id_decisions.length];
				
				// Same two-hop decision lookup as for temporal relations, with the same
				// requirement that every id appear in plan_network.decisions.
				for (int k= 0 ; k < data_rel.id_decisions.length ; k++)
				{
					int id_dec_under = -1;
					int id_comp_under = -1;
					
					for (int j= 0; j < plan_network.decisions.length ;j++)
					{
						if (plan_network.decisions[j].id == data_rel.id_decisions[k])
						{
							id_dec_under = plan_network.decisions[j].id_component_decision;
							id_comp_under = plan_network.decisions[j].id_component;
							break;
						}
					}
					
					int id_dec = component_problems[id_comp_under].assertions_matching.get(id_dec_under);
					
					for (Assertion a : component_problems[id_comp_under].assertions)
					{
						if (a.getId() == id_dec)
						{
							scope[k] = a;
							break;
						}
					}
				}
				
				exp_tx.setScope(scope);
				// The table key matches the shifted id given to the meta-assertion.
				tp.meta_assertion_table.put(i + num_temp_rel, exp_tx);
				exp_tx.setProblemIdentifier(data.problem_identifier);
				tp.meta_assertions.add(exp_tx);
			}
		}
		
		//link sub-problems 
		tp.sub_problems = new ArrayList<>();
		// The sub-problem order is temporal, data, then the component problems in component_types
		// order; createProblemBuilderData sizes its component arrays as this list's size minus
		// two.
		tp.sub_problems.add(temporal_problem);
		tp.sub_problems.add(data_problem);
		for (Problem p : component_problems){
			tp.sub_problems.add(p);
		}
		return tp;
	}
	
	/**
	 * Reverses createProblem. Sub-problems are classified by the class of their reasoner: an
	 * STPTemporalModule gives the temporal part, a CSPParameterManager gives the data part, and
	 * any other is treated as a component and numbered by its order among the component
	 * sub-problems.
	 */
	@Override
	public ReasonerProblemBuilderData createProblemBuilderData(Problem p, Object problem_identifier){
		ProblemBuilderData pbd= new ProblemBuilderData();
		
		pbd.problem_identifier = problem_identifier;
		
		/**
		 * Create the Problem Builder Data for the Temporal, Data and Components Problems
		 */
		ReasonerProblemBuilderData temporal_problem = null;
		ReasonerProblemBuilderData data_problem = null;
		// Sized for all sub-problems but two, which assumes exactly one temporal and one data
		// sub-problem, as createProblem adds.
		ReasonerProblemBuilderData[] component_problem  = new ReasonerProblemBuilderData[p.getSubProblems().size()-2];
		String[] comp_names = new String[p.getSubProblems().size()-2];

		//Matching table to link the correct matching data
		HashMap<Integer,ReasonerProblemBuilderData> component_mathcing = new HashMap<Integer,ReasonerProblemBuilderData>() ;
		HashMap<Integer,Problem> sub_problem_matching = new HashMap<Integer,Problem>() ;
		//1st dimansion: reasoner id, second dimension, domain element id
		HashMap<Integer,HashMap<Integer,Integer>> timeline_matching = new HashMap<Integer,HashMap<Integer,Integer>>() ; 
		//1st dimansion: reasoner id, second dimension, component decision
		HashMap<Integer,HashMap<Integer,Integer>> decision_matching = new HashMap<Integer,HashMap<Integer,Integer>>() ;
		//Components and decisions matching
		HashMap<Object,Integer> problem_to_comp_index_matching = new HashMap<>();
		// Problem identifiers of component sub-problems map to their component index and their
		// reasoner id, and reasoner ids map back to the index; together they let a timeline or
		// assertion be traced from its own problem identifier to its component.
		HashMap<Object,Integer> problem_to_comp_id_matching = new HashMap<>();
		HashMap<Integer,Integer> comp_id_to_comp_index_matching = new HashMap<>();
		
		// counter is the component index, given in the order component sub-problems appear in
		// getSubProblems(); for a problem made by createProblem that is the component_types order.
		int counter = 0;
		for (int i = 0 ; i < p.getSubProblems().size() ; i++ ){
			if (p.getSubProblems().get(i).r instanceof STPTemporalModule){
				temporal_problem=FrameworkBuilder.createProblemBuilderData(p.getSubProblems().get(i) ,new String(problem_identifier.toString() + " Temporal Sub-Problem"));
			}
			else if (p.getSubProblems().get(i).r instanceof CSPParameterManager){
				data_problem=FrameworkBuilder.createProblemBuilderData(p.getSubProblems().get(i) ,new String(problem_identifier.toString() + " Data Sub-Problem"));

			}
			else{
				// These empty maps are handed to the component builder; below they are read as
				// expanded timeline id to saved timeline id, and as expanded assertion id to saved
				// component decision id.
				HashMap<Integer,Integer> c_timeline_matching = new HashMap<Integer,Integer>() ; 
				HashMap<Integer,Integer> c_decision_matching = new HashMap<Integer,Integer>() ;

				// The component builder is chosen by the type name of the sub-problem's reasoner.
				ComponentBuilder cb = (ComponentBuilder) FrameworkBuilder.createBuilder(p.getSubProblems().get(i).r.getReasonerType().getName(), ReasonerTypes.class);
				component_problem[counter] = cb.createProblemBuilderData(p.getSubProblems().get(i) ,
					new String(problem_identifier.toString()+ " Sub-Problem Component" + p.getSubProblems().get(i).r.getName()),
					c_timeline_matching,
					c_decision_matching);
				// comp_names becomes pdata.component_name, which createProblem matches against
				// component names when no matching object is given.
				comp_names[counter] = p.getSubProblems().get(i).r.getName();
				//Saved the matching for the constraints and timelines
				component_mathcing.put(p.getSubProblems().get(i).r.getId(), component_problem[counter]);
				sub_problem_matching.put(p.getSubProblems().get(i).r.getId(), p.getSubProblems().get(i));
				decision_matching.put(p.getSubProblems().get(i).r.getId(), c_decision_matching);
				timeline_matching.put(p.getSubProblems().get(i).r.getId(), c_timeline_matching);
				problem_to_comp_index_matching.put(p.getSubProblems().get(i).identifier, counter );
				problem_to_comp_id_matching.put(p.getSubProblems().get(i).getIdentifier(), p.getSubProblems().get(i).r.getId() );
				comp_id_to_comp_index_matching.put(p.getSubProblems().get(i).r.getId(),counter);

				counter ++;
			}
		}
		
		/**
		 * Fill the Domain Timeline Builder Data structure and save it in the problem data
		 */
		//Sub-problems builder data
		pbd.temporal_problem = temporal_problem;
		pbd.data_problem = data_problem;
		pbd.component_problem = component_problem;
		pbd.component_name = comp_names;

		//DomainTimelines need to use the matching with the component problem in order to get the actual element data into the problem data
		pbd.timelines = new ProblemBuilderData.domain_timeline[p.getElements().size()];
		for (int i = 0 ; i < p.getElements().size() ;i++){
			DomainTimeline e = (DomainTimeline) p.getElements().get(i);
			int[] timelines = new int[e.getTimelines().length];
			int[] components = new int[e.getTimelines().length];
			// For each wrapped timeline, its problem identifier leads to the component reasoner
			// id, then to that component's table for the saved timeline id, and separately to the
			// component index; these fill the parallel arrays createProblem reads.
			for (int k = 0; k < e.getTimelines().length ; k++){
				timelines[k] = timeline_matching.get(problem_to_comp_id_matching.get(e.getTimelines()[k].getProblemIdentifier())).get(e.getTimelines()[k].getId());
				components [k] = problem_to_comp_index_matching.get(e.getTimelines()[k].getProblemIdentifier());
			}
			pbd.timelines[i] = new ProblemBuilderData.domain_timeline(e.getId(), e.getLabel(), e.getType().getName(), e.isSymbolic(), timelines, components ,e.getSolverSpecificKnowledge(), e.getParametricSolverSpecificKnowledge());
		}
		
		/**
		 * Fill the Plan Network Builder Data structure and save it in the problem data
		 */
		PlanNetworkBuilderData net = new PlanNetworkBuilderData();
		// Only component sub-problems are in sub_problem_matching, so this counts component
		// decisions; assertions of the temporal and data sub-problems are not included.
		int total_num_of_decisions = 0;
		for (Integer rid : sub_problem_matching.keySet()){
			total_num_of_decisions += sub_problem_matching.get(rid).assertions.size();
		}
		net.decisions = new PlanNetworkBuilderData.decision[total_num_of_decisions];
		HashMap<Object,HashMap<Integer, Integer>> net_decision_matching = new HashMap<>();
		counter = 0;
		// Decision ids are positions in net.decisions, numbered across components in the HashMap's
		// key order; components with 2 and 3 assertions give either ids 0-1 and 2-4 or 0-2 and
		// 3-4. Both loops use the same unchanged map, so the count above fits.
		for (Integer rid : sub_problem_matching.keySet()){
			Problem subProblem = sub_problem_matching.get(rid);
			HashMap<Integer, Integer> n_decision_matching = new HashMap<Integer, Integer>();
			// Keyed by the sub-problem's identifier, so a scope assertion can be found below from
			// its own problem identifier and id.
			net_decision_matching.put(subProblem.getIdentifier(), n_decision_matching);
			for (Assertion a : subProblem.getAssertions()){
				// Each decision records its saved id inside the component and the component index,
				// the two values createProblem's two-hop lookup needs.
				net.decisions[counter] = new PlanNetworkBuilderData.decision(counter,a.getType().getName(),decision_matching.get(rid).get(a.getId()) , (int) comp_id_to_comp_index_matching.get(rid), a.getLabel(), a.isSymbolic(), a.getSolverSpecificKnowledge(), a.getParametricSolverSpecificKnowledge());
				n_decision_matching.put(a.getId(),counter);
				counter++;
			}
		}
		// The first pass counts each kind to size the arrays; a kind with no relations leaves its
		// array unassigned.
		int counter_temp_rel = 0;
		int counter_data_rel = 0;
		for (MetaAssertion ma : p.getMetaAssertions()){
			if (ma instanceof TemporalRelation)
				counter_temp_rel++;
			if (ma instanceof DataRelation)
				counter_data_rel++;
		}
		if (counter_temp_rel > 0){
			net.temporal_relations = new PlanNetworkBuilderData.relation[counter_temp_rel];
		}
		if (counter_data_rel > 0){
			net.data_relations = new PlanNetworkBuilderData.relation[counter_data_rel];
		}
		counter_temp_rel = 0;
		counter_data_rel = 0;

		// The second pass numbers relations per kind in list order, matching createProblem, where
		// temporal relation i and data relation i are indexed separately.
		for (MetaAssertion ma : p.getMetaAssertions()){
			Assertion[] scope = ma.getScope();
			int[] id_decisions = new int[scope.length];
			// Scope assertions are turned into net decision ids through their problem identifier,
			// so each must belong to a component sub-problem.
			for (int i = 0; i < scope.length;i++){
				id_decisions[i] = net_decision_matching.get(scope[i].getProblemIdentifier()).get(scope[i].getId()).intValue();
			}
			if (ma instanceof TemporalRelation){
				// Only the first referred assertion's id is saved as constraint_id; createProblem
				// maps it back through the assertions_matching of the temporal or data
				// sub-problem.
				net.temporal_relations[counter_temp_rel] = new PlanNetworkBuilderData.relation(counter_temp_rel,ma.getLabel() , ma.isSymbolic(), id_decisions, ma.getReferredAssertions()[0].getId(), ma.getSolverSpecificKnowledge(), ma.getParametricSolverSpecificKnowledge());
				counter_temp_rel++;
			}
			if (ma instanceof DataRelation){
				net.data_relations[counter_data_rel] = new PlanNetworkBuilderData.relation(counter_data_rel,ma.getLabel() , ma.isSymbolic(), id_decisions, ma.getReferredAssertions()[0].getId(), ma.getSolverSpecificKnowledge(), ma.getParametricSolverSpecificKnowledge());
				counter_data_rel++;
			}
		}
		pbd.plan_network = net;
		return pbd ;
	}
	
	/**
	 * Returns null for anything that is not a Relation, and an empty string for a relation that is
	 * skipped or has no PDL form here.
	 */
	@Override
	public String toPDLStatement(ReasonerEntity e,boolean instantiate_constants, List<Integer> grounded){
		if (!(e instanceof Relation))
			return null;
		Relation r = (Relation) e;
		
		String s= new String();
		boolean to_inst = true;
		
		if (r instanceof DecisionTemporalConstraint){
			DecisionTemporalConstraint tc = (DecisionTemporalConstraint) r;
			// A temporal relation is skipped only when its source decision's super id is grounded
			// and its target is absent or grounded too; with grounded [4], from 4 and to 9, the
			// text "\tcd_4 ... cd_9" is still produced.
			if (grounded.contains(tc.getFrom().getSuperId())){
					to_inst = false;
			}
			if (to_inst == false){
				if (tc.getTo() != null && !grounded.contains(tc.getTo().getSuperId())){
					to_inst = true; 
				}
			}
			if (to_inst)
			{
				// Decisions are printed as cd_ followed by their super id.
				s += "\t" + "cd_" + tc.getFrom().getSuperId();
				// Both type checks run independently on the first referred assertion:
				// TemporalDistanceConstraint goes through the keyword table, while
				// SimpleDistanceConstraint prints its type name and, for DISTANCE, its bounds.
				if ((tc.getReferredAssertions()[0] instanceof TemporalDistanceConstraint)){
					s = s + setPDLTemporalCorrespondence(tc);
				}
				if ((tc.getReferredAssertions()[0] instanceof SimpleDistanceConstraint)){
					s = s +  " " + ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getType().getName();
					
					if (tc.getReferredAssertions()[0].getType().equals( TemporalAssertionType.DISTANCE) ){
						// The bounds are copied so they can be replaced while the tests below
						// still read the originals.
						long lb = ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getLowerBound();
						long ub = ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getUpperBound();
						// Long.MAX_VALUE and Long.MAX_VALUE - 1 are replaced by getH() - getO(),
						// and Long.MIN_VALUE and Long.MIN_VALUE + 1 by -getH() - getO(); with
						// getH() 1000 and getO() 100, an upper bound of Long.MAX_VALUE becomes 900
						// and a lower bound of Long.MIN_VALUE becomes -1100.
						if (((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getUpperBound()==9223372036854775806L || ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getUpperBound() == Long.MAX_VALUE){
							ub = ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getH() - ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getO() ;
						}
						if (((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getUpperBound()==-9223372036854775807L || ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getUpperBound() == Long.MIN_VALUE){
							ub = -1L*((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getH() - ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getO() ;
						}
						if (((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getLowerBound()==9223372036854775806L || ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getLowerBound() == Long.MAX_VALUE){
							lb = ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getH() - ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getO() ;
						}
						if (((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getLowerBound()==-9223372036854775807L || ((SimpleDistanceConstraint) tc.getReferredAssertions()[0]).getLowerBound() == Long.MIN_VALUE){
							lb = -1L*((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getH() - ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).getO() ;

						}
						// The possibly replaced bounds are formatted by the temporal module, which
						// must be an STPTemporalModule for these casts to hold.
						s += " " + ((STPTemporalModule)((DomainManager)r.getReasoner()).getTemporalModule()).formatTimeIntervalDistance(lb,ub);
					}
				}
				// A relation without a target prints only the source decision and the constraint.
				if( tc.getTo() != null){
					s+= " cd_" + tc.getTo().getSuperId();
				}
			}
		}
		if (r instanceof DecisionParameterConstraint){
			DecisionParameterConstraint dc = (DecisionParameterConstraint) r;
			DataConstraint con = dc.getParameterConstraint();
			// A data relation is printed when at least one element of its constraint's scope is
			// not grounded; an empty scope is never printed.
			to_inst = false;
			for (Element el:con.getScope()){
				if (!grounded.contains(el.getSuperId())){
					to_inst = true; 
				}
			}
			// Only BinaryParameterConstraint has a PDL form here; other constraint kinds leave the
			// string empty.
			if (to_inst )
				if (con instanceof BinaryParameterConstraint)
					s +="\t" + ((BinaryParameterConstraint) con).toPDLString();
		}
		return s;
	}
	
	/**
	 * Convert the temporal constraint referred by a decision temporal constraint to its PDL fragment
	 * @param tc temporal constraint to convert to PDL
	 */
	private String setPDLTemporalCorrespondence(DecisionTemporalConstraint tc){
		// Builds the text by testing the first referred assertion's type against each keyword in
		// turn: types with bounds append formatBounds(), the others print the keyword alone, and a
		// type matching none adds nothing.
		String s = new String();
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.PRECEDENCE)  ){	
			s+= " PRECEDENCE";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.DISTANCE)  ){	
			s+= " DISTANCE " + ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.ANCHOR)  ){
			s+= " ANCHOR";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.DURATION)  ){
			s+= " DURATION " + ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.POINT_IN)  ){
			s+= " POINT_IN "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.POINT_BEFORE)  ){
			s+= " POINT_BEFORE";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.POINT_AFTER)  ){
			s+= " POINT_AFTER";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.BEFORE)  ){
			s+= " BEFORE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.AFTER)  ){
			s+= " AFTER "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.MEETS)  ){
			s+= " MEETS";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.MET_BY)  ){
			s+= " MET_BY";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.OVERLAPS)  ){
			s+= " OVERLAPS "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.OVERLAPPED_BY)  ){
			s+= " OVERLAPPED_BY "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.STARTS)  ){
			s+= " STARTS";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.STARTED_BY)  ){
			s+= " STARTED_BY";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.FINISHES)  ){
			s+= " FINISHES";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.FINISHED_BY)  ){
			s+= " FINISHED_BY";
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.DURING)  ){
			s+= " DURING "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.CONTAINS)  ){
			s+= " CONTAINS "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.RELEASE)  ){
			s+= " RELEASE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.DEADLINE)  ){
			s+= " DEADLINE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.EQUALS)  ){
			s+= " EQUALS";
		}
		// INSTANT_AT is printed as AT, not under its own name.
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.INSTANT_AT)  ){
			s+= " AT "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
		}

		// EXTENDED_CONSTRAINT is resolved through the distance type, tested by family
		// (interval-interval, interval-point, point-point, point-interval); the same keyword, such
		// as BEFORE, can come from more than one family.
		if (((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getType().equals(TemporalAssertionType.EXTENDED_CONSTRAINT)  ){

			IDistanceConstraintType distanceType = ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).getDistanceType();
			if (distanceType instanceof IntervalInterval){
				if (distanceType.equals(IntervalInterval.Equals)){
					s+= " EQUALS";
				}
				if (distanceType.equals(IntervalInterval.Before)){
					s+= " BEFORE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.After)){
					s+= " AFTER "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Meets)){
					s+= " MEETS";
				}
				if (distanceType.equals(IntervalInterval.MetBy)){
					s+= " MET_BY";
				}
				if (distanceType.equals(IntervalInterval.During)){
					s+= " DURING "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Contains)){
					s+= " CONTAINS "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Overlaps)){
					s+= " OVERLAPS "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.OverlappedBy)){
					s+= " OVERLAPPED_BY "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Starts)){
					s+= " STARTS";
				}
				if (distanceType.equals(IntervalInterval.StartedBy)){
					s+= " STARTED_BY";
				}
				if (distanceType.equals(IntervalInterval.Finishes)){
					s+= " FINISHES";
				}
				if (distanceType.equals(IntervalInterval.FinishedBy)){
					s+= " FINISHED_BY";
				}
				if (distanceType.equals(IntervalInterval.At)){
					s+= " AT "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Release)){
					s+= " RELEASE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Deadline)){
					s+= " DEADLINE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.StartStart)){
					s+= " START_START "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.StartEnd)){
					s+= " START_END "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.EndEnd)){
					s+= " END_END "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.Duration)){
					s+= " DURATION "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.StartsDuring)){
					s+= " STARTS_DURING "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.EndsDuring)){
					s+= " ENDS_DURING "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				// ContainsStart and ContainsEnd print as CONTAIN_START and CONTAIN_END.
				if (distanceType.equals(IntervalInterval.ContainsStart)){
					s+= " CONTAIN_START "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalInterval.ContainsEnd)){
					s+= " CONTAIN_END "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
			}
			// Interval-point relations include STARTS_AT and ENDS_AT, which print without bounds.
			if (distanceType instanceof IntervalPoint){
				if (distanceType.equals(IntervalPoint.Contains)){
					s+= " CONTAINS "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalPoint.StartsAt)){
					s+= " STARTS_AT";
				}
				if (distanceType.equals(IntervalPoint.EndsAt)){
					s+= " ENDS_AT";
				}
				if (distanceType.equals(IntervalPoint.Before)){
					s+= " BEFORE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalPoint.After)){
					s+= " AFTER "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalPoint.StartsBefore)){
					s+= " STARTS_BEFORE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(IntervalPoint.EndsAfter)){
					s+= " ENDS_AFTER "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
			}
			if (distanceType instanceof PointPoint){
				if (distanceType.equals(PointPoint.Equals)){
					s+= " EQUALS";
				}
				if (distanceType.equals(PointPoint.Before)){
					s+= " BEFORE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointPoint.After)){
					s+= " AFTER "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointPoint.Meets)){
					s+= " MEETS";
				}
				if (distanceType.equals(PointPoint.MetBy)){
					s+= " MET_BY";
				}
				if (distanceType.equals(PointPoint.At)){
					s+= " AT "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointPoint.Release)){
					s+= " RELEASE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointPoint.Deadline)){
					s+= " DEADLINE "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}

			}
			// Point-interval relations print AT_START and AT_END without bounds; the other five
			// carry bounds.
			if (distanceType instanceof PointInterval){
				if (distanceType.equals(PointInterval.During)){
					s+= " DURING "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointInterval.AtStart)){
					s+= " AT_START";
				}
				if (distanceType.equals(PointInterval.AtEnd)){
					s+= " AT_END";
				}
				if (distanceType.equals(PointInterval.BeforeStart)){
					s+= " BEFORE_START "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointInterval.AfterEnd)){
					s+= " AFTER_END "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointInterval.BeforeEnd)){
					s+= " BEFORE_END "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}
				if (distanceType.equals(PointInterval.AfterStart)){
					s+= " AFTER_START "+ ((TemporalDistanceConstraint) tc.getReferredAssertions()[0]).formatBounds();
				}

			}
		}

		// An unmatched type or distance type returns an empty string, so the caller prints the two
		// decisions with no relation keyword between them.
		return s;		
		
	}
	
}
