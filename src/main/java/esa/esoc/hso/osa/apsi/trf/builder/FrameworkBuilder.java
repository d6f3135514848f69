package esa.esoc.hso.osa.apsi.trf.builder;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilder;
import esa.esoc.hso.osa.apsi.trf.kernel.ModuleBrowser;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IReasonerType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The framework builder class. Offers a set of static utility methods for the creation
 * of framework's modules and problems from their builder data, by means of the
 * relative multi-level factory objects and methods.
 * Further, framework builder objects and builder data objects can be translated into
 * XML data and descriptions and then viceversa.
 */
public final class FrameworkBuilder {

	private static Logger log = LoggerFactory.getLogger(ModuleBrowser.class);
	

	/**
	 * Build a new reasoner object starting from a reasoner builder data object and following
	 * a builder's type described by the provided enumeration of reasoner builder types.
	 * 
	 * The builder type variable can simply be obtained from the enumeration defined in the 
	 * package {@link esa.esoc.hso.osa.apsi.trf.builder}.
	 * 
	 * It is mandatory to specify within the builder data object the string naming
	 * 	the reasoner type included in the enumeration.
	 * 
	 * @param builder_data the builder data object.
	 * @param types the enumeration of reasoner types.
	 * @return a reasoner object.
	 */
	public static Reasoner createModule(ReasonerBuilderData builder_data, Class<?> types) {
		Reasoner r = null;
		ReasonerBuilder rb = createBuilder(builder_data.reasoner_type, types);
		if (rb==null)
			log.error("[FrameworkBuilder] Failing in creating the builder. Exiting!");
		
		r = rb.createModule(builder_data);
		return r;
	}

	/**
	 * Create a new builder data object, which is a descriptive (and hence portable) structure
	 * for a generic {@link Reasoner}.
	 * Additional specific information are included into a builder data object depending on the
	 * specific {@link Reasoner} type.
	 * 
	 * Some modules need some information "after" the creation of the builder data, which are here
	 * specified as a meta-information-object (usually a string depending on the module type).
	 * 
	 * @param r module for whom the builder data need to be created.
	 * @param module_identifier user defined data needed by the specific builder to gather
	 * 	information not included in the framework.
	 * @return a reasoner builder data object which describes the given module according to the
	 * 	specified parameters.
	 */
	public static ReasonerBuilderData createBuilderData(Reasoner r, Object module_identifier) {
		ReasonerBuilder rb = createBuilder(r.getReasonerType());
		if (rb==null)
			log.error("[FrameworkBuilder] Failing in creating the builder. Exiting!");		
		
		return rb.createBuilderData(r,module_identifier);
	}

	/**
	 * Build a new reasoner object starting from its XML description and following
	 * a builder's type described by the provided enumeration of reasoner builder types.
	 * 
	 * The builder type variable can simply be obtained from the enumeration defined in the 
	 * package {@link esa.esoc.hso.osa.apsi.trf.builder}.
	 * 
	 * The given XML description needs to obey to the corresponding XStream's serialization rules, 
	 * as obtaind by xstream.toXML(<DEFINE REASONER BUILDER DATA INSTANCE>).
	 * 
	 * @param XMLDescription XML description of the reasoner to export.
	 * @param types the enumeration of reasoner types.
	 * @return a reasoner object.
	 */
	public static Reasoner createModule(String XMLDescription, Class<?> types) {
		XStream xstream = createReadingXStream();
		ReasonerBuilderData data = (ReasonerBuilderData) xstream.fromXML(XMLDescription);
		return FrameworkBuilder.createModule(data,types);
	}
	
	/**
	 * Create a XML string from a given module and its module identifier.
	 * 
	 * Some modules need some information "after" the creation of the builder data, which are here
	 * specified as a meta-information-object (usually a string depending on the module type).
	 * 
	 * @param r reasoner to export.
	 * @param module_identifier module identifier.
	 * @return XML description of the reasoner of interest
	 */
	public static String toXML(Reasoner r, Object module_identifier) {
		ReasonerBuilder rb = createBuilder(r.getReasonerType());
		ReasonerBuilderData data = rb.createBuilderData(r,module_identifier);
		XStream xstream = new XStream(new StaxDriver());
		String xml = xstream.toXML(data);
		return xml;
	}

	/**
	 * Create a XML string from a given module builder data.
	 * 
	 * @param data module builder data to export.
	 * @return XML description of the module builder data of interest.
	 */
	public static String toXML(ReasonerBuilderData data) {
		XStream xstream = new XStream(new StaxDriver());
		String xml = xstream.toXML(data);
		return xml;
	}

	/**
	 * Create a new problem object starting from a builder data object,
	 * the target module the new problem is referred to and matching information
	 * between the two (stored in a "matching" object).
	 * 
	 * Matching information are module-specific and are usually referred
	 * to temporal parameters, such as a matching between a problem
	 * temporal flexibility and module time scale (e.g. an element-based
	 * or instant-based one).
	 * The problem builder data is a duplicate (up to a matching function)
	 * of problem's parameters to be sent when the builder belongs
	 * to a different JVM.
	 * 
	 * Reasoner and problem builder must be compatible. This means that
	 * both them need to be associated to the same reasoner's type.
	 * The instantiation of problem's builder type is executed starting
	 * from the specified class objects, which are usually enumerations
	 * such as {@link ReasonerTypes} allowing a simplified management of
	 * all the framework modules and problems within a specific application.
	 * 
	 * @param problem_builder_data builder data reporting all the information necessary
	 * 	for the creation of the desired problem.
	 * @param r module referenced by the new problem.
	 * @param matching information relating problem building data with the target module.
	 * @return a framework problem object for the given module.
	 */
	public static Problem createProblem(ReasonerProblemBuilderData problem_builder_data, Reasoner r, Object matching, Class<?> types) {
		Problem p = null;
		ReasonerBuilder rb = createBuilder(problem_builder_data.builder_type,types);
		if (rb==null)
			log.error("[FrameworkBuilder] Failing in creating the builder. Exiting!");
		if (!rb.getType().equals(r.getReasonerType())) {
			log.error("[FrameworkBuilder] Failing in matching the problem's module type with target module's type. Exiting!");
			return p;
		}
		
		p = rb.createProblem(problem_builder_data,r,matching);
		return p;
	}

	/**
	 * Create a new builder data object, which is a descriptive (and hence portable) structure
	 * for a generic {@link Problem}.
	 * Additional specific information are included into a builder data object depending on the
	 * specific {@link Problem} type.
	 * 
	 * Some problems need some information "after" the creation of the builder data, which are here
	 * specified as a meta-information-object (usually a string depending on the problem type).
	 * 
	 * @param p problem for whom the builder data need to be created.
	 * @param problem_identifier user defined data needed by the specific builder to gather
	 * 	information not included in the framework.
	 * @return a problem builder data object which describes the given problem according to the
	 * 	specified parameters.
	 */
	public static ReasonerProblemBuilderData createProblemBuilderData(Problem p, Object problem_identifier) {
		ReasonerBuilder rb = createBuilder(p.getReasoner().getReasonerType());
		if (rb==null)
			log.error("[FrameworkBuilder] Failing in creating the builder. Exiting!");
		return rb.createProblemBuilderData(p,problem_identifier);
	}

	/**
	 * Create a problem object starting from its XML description.
	 * 
	 * The given XML description has to obey to the corresponding XStream's serialization rules, 
	 * as obtaind by xstream.toXML(<DEFINE REASONER PROBLEM BUILDER DATA INSTANCE>).
	 * 
	 * @param XMLDescription problem builder data XML description.
	 * @param r module referenced by the new problem.
	 * @param matching information relating problem building data with the target module.
	 */
	public static Problem createProblem(String XMLDescription, Reasoner r, Object matching, Class<?> types) {
		XStream xstream = createReadingXStream();
		ReasonerProblemBuilderData data = (ReasonerProblemBuilderData) xstream.fromXML(XMLDescription);
		return createProblem(data,r,matching,types);
	}

	/**
	 * XML string from a given problem builder data object.
	 * 
	 * Some problems need some information "after" the creation of the builder data, which are here
	 * specified as a meta-information-object (usually a string depending on the problem type).
	 * 
	 * @param p reasoner problem to export.
	 * @param problem_identifier problem identifier.
	 * @return XML description of the problem builder data of interest.
	 */
	public static String toXML(Problem p, Object problem_identifier) {
		ReasonerBuilder rb = createBuilder(p.getReasoner().getReasonerType());
		ReasonerProblemBuilderData data = rb.createProblemBuilderData(p,problem_identifier);
		XStream xstream = new XStream(new StaxDriver());
		String xml = xstream.toXML(data);
		return xml;
	}

	/**
	 * XML string from a given problem builder data.
	 * 
	 * @param data problem builder data to export.
	 * @return XML description of the problem builder data of interest.
	 */
	public static String toXML(ReasonerProblemBuilderData data) {
		XStream xstream = new XStream(new StaxDriver());
		String xml = xstream.toXML(data);
		return xml;
	}

	/**
	 * Translate a given DomainManager object to a string containing
	 * a PDL problem definition which mirrors
	 * the given Domain, thus allowing a compatibility between the
	 * framework and a PDL solver
	 * 
	 * @param domain domain manager to translate.
	 * @param problemName name of the problem.
	 * @param instantiate_constants flag to identify variables
	 * 	that will be instantiated by means of quantitative solvers.
	 * @param forceStatic flag to identify
	 * 	to consider all elements as static in the  
	 * 	translation. Useful when static configurations of the 
	 * 	model have to be checked, ignoring potential future
	 * 	movements of the decision elements.
	 * @return the PDL string referring to the context provided within the parameters
	 */
	public static String toPDL(DomainManager domain, String problemName, boolean instantiate_constants, boolean forceStatic) {
		String pdl = toPDLStatement(domain,null,problemName,instantiate_constants,forceStatic);
		return pdl;
	}

	/**
	 * Translate a given DecisionNetwork object, which is part of
	 * a given DomainManager, to a string containing
	 * a PDL problem definition which mirrors
	 * the given DecisionNetwork, thus allowing a compatibility between the
	 * framework and a PDL solver
	 * 
	 * @param domain domain manager owning the context.
	 * @param network the decision network to transcribe. Not necessarily part
	 * 	of the decisional network including all the planning entities within the domain.
	 * @param problemName name of the problem. Basically the function is also able to
	 * 	translate sub-networks of a domain.
	 * @param instantiate_constants flag to identify variables
	 * 	that will be instantiated by means of quantitative solvers.
	 * @param forceStatic if static sets all the elements ad static,
	 * 	otherwise just the constant ones will be translated as
	 * 	static.
	 * @return the PDL string referring to the context provided within the parameters
	 */
	public static String toPDL(DomainManager domain, DecisionNetwork network, String problemName, boolean instantiate_constants, boolean forceStatic) {
		String pdl = toPDLStatement(domain,network,problemName,instantiate_constants,forceStatic);
		return pdl;
	}
	
	/**
	 * Create a reasoner builder (developer oriented but used also internally)
	 * given its type name and induced from the given Class object, thus
	 * allowing the creation without the specific type dependence.
	 * The ReasonerBuilder objects are maintained from factory methods
	 * allowing a generic usage.
	 * 
	 * @param type_name the type name as a String
	 * @param types java Class used as interface for the possible enumeration
	 * 	of user allowed Reasoner types. 
	 */
	public static ReasonerBuilder createBuilder(String type_name, Class<?> types) {
		IReasonerType type = null;
		
		// Look up the type with the given name among the enumeration constants
		try {
			IReasonerType[] rtypes = getReasonerTypes(types);
			for (IReasonerType rt : rtypes)
				if (rt.getName().equals(type_name))
					type = rt;
		}
		catch (Exception e) {
			log.error("[FrameworkBuilder] Run time factory method createBuilder(...) error. Exiting!");
			e.printStackTrace();
			throw new IllegalArgumentException("Not valid reasoner types list: " + types, e);
		}
		
		ReasonerBuilder ret = null;
		try {
			Constructor<?> c = type.getBuilderClass().getConstructor();
			ret = (ReasonerBuilder)c.newInstance();
			ret.type = type;
		}
		catch (Exception e) {
			log.error("[FrameworkBuilder] Run time factory method createBuilder(...) error. Exiting!");
			throw new IllegalArgumentException("Unable to create builder for reasoner type: " + type_name, e);
		}
		ret.setType(type);
		return ret;
	}

	/**************************************************************************
	 * 
	 * Framework builder private methods
	 * 
	 **************************************************************************/
	/**
	 * Create a reasoner builder (developer oriented but used also internally).
	 * 
	 * The ReasonerBuilder objects are maintained from factory methods
	 * allowing a generic usage.
	 * 
	 * @param type the specific implementation of the module
	 */
	private static XStream createReadingXStream() {
		XStream xstream = new XStream(new StaxDriver());
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] {String.class});
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypeHierarchy(Map.Entry.class);
		xstream.allowTypesByWildcard(new String[] {"esa.esoc.hso.osa.apsi.**"});
		return xstream;
	}

	private static ReasonerBuilder createBuilder(IReasonerType type) {
		ReasonerBuilder ret = null;
		try {
			Constructor<?> c = type.getBuilderClass().getConstructor();
			ret = (ReasonerBuilder)c.newInstance();
			ret.type = type;
		}
		catch (Exception e) {
			log.error("[FrameworkBuilder] Run time factory method createBuilder(...) error. Exiting!");
			throw new IllegalArgumentException("Unable to create builder for reasoner type: " + type, e);
		}
		return ret;
	}

	/**
	 * Get the specific reasoner types declared in the given class
	 * if a valid enumeration of types.
	 * Null is returned in case of fault.
	 * 
	 * @param types java Class used as interface for the possible enumeration
	 * 	of user allowed Reasoner types. 
	 */
	private static IReasonerType[] getReasonerTypes(Class<?> types) {
		if (types==null)
			return null;
				
		if (types.isEnum()) {
			try {
				return (IReasonerType[]) types.getEnumConstants();
			}
			catch (ClassCastException e) {
				log.info("Exception. Not valid resoner types list.");
				return null;
			}
		}
		else {
			log.info("Exception. Not valid resoner types list.");
			return null;
		}
	}	

	/**
	 * Translate a given DomainManager object to a string containing
	 * a PDL problem definition which mirrors
	 * the given Domain, thus allowing a compatibility between the
	 * framework and a PDL solver
	 * 
	 * @param domain domain manager to translate.
	 * @param network decision network to translate; the domain's one if null.
	 * @param problemName name of the problem.
	 * @param instantiate_constants flag to identify variables
	 * 	that will be instantiated by means of quantitative solvers.
	 * @param forceStatic flag to identify
	 * 	to consider all elements as static in the  
	 * 	translation. Useful when static configurations of the 
	 * 	model have to be checked, ignoring potential future
	 * 	movements of the decision elements.
	 * @return the PDL string referring to the context provided within the parameters
	 */
	private static String toPDLStatement(DomainManager domain, DecisionNetwork network, String problemName, boolean instantiate_constants, boolean forceStatic) {
		HashMap<Class<?>,ReasonerBuilder> builders = new HashMap<Class<?>,ReasonerBuilder>();
		List<Integer> grounded = new ArrayList<Integer>();
		
		TemporalQuery query = (TemporalQuery) domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");
		String s = new String();
		
		// Eventual include of declarative models
		if (domain.getDDLFileName()!=null)
			s += "INCLUDE \"" + domain.getDDLFileName() + "\";\n\n";
		
		s+="PROBLEM " + problemName + "(DOMAIN " + domain.getName() + ")\n {\n";

		// Init translations
		for (Component c : domain.getComponents()) {
			if (!builders.containsKey(c.getReasonerType().getBuilderClass())) {
				ReasonerBuilder rb = createBuilder(c.getReasonerType());
				builders.put(c.getReasonerType().getBuilderClass(),rb);
				String init = ((ComponentBuilder)rb).toPDLInit(c);
				if (init!=null)
					s+="\n" + init + "\n";
			}
		}
		
		DecisionNetwork network2 = network;
		if (network==null)
			network2=domain.getDecisionNetwork();

		// Ordered statements translations
		for (int cd_c=0; cd_c<network2.getNodes().size(); cd_c++) {
			ComponentDecision cd = (ComponentDecision)network2.getNodes().get(cd_c);
			if (cd.getSolverSpecificKnowledge("PDL_EXPORT")==null)
				s+="\tcd_" + cd.getSuperId() + " <FACT> ";
			else
				s+="\tcd_" + cd.getSuperId() + " <" + cd.getSolverSpecificKnowledge("PDL_EXPORT") + "> ";
			long lb = 0, ub = 0, lb_to = 0, ub_to = 0;
			if (cd.getTemporalElement() instanceof TimeInterval) {
				((IBoundedTemporalQuery)query).setTemporalElement(((TimeInterval)cd.getTemporalElement()).getFrom());
				domain.getTemporalModule().askQuery(query);
				lb = ((IBoundedTemporalQuery)query).getLowerBound();
				ub = ((IBoundedTemporalQuery)query).getUpperBound();
				((IBoundedTemporalQuery)query).setTemporalElement(((TimeInterval)cd.getTemporalElement()).getTo());
				domain.getTemporalModule().askQuery(query);
				lb_to = ((IBoundedTemporalQuery)query).getLowerBound();
				ub_to = ((IBoundedTemporalQuery)query).getUpperBound();
			}
			else {
				((IBoundedTemporalQuery)query).setTemporalElement((TimeInstant)cd.getTemporalElement());
				domain.getTemporalModule().askQuery(query);
				lb = ((IBoundedTemporalQuery)query).getLowerBound();
				ub = ((IBoundedTemporalQuery)query).getUpperBound();
			}
			
			boolean stc = forceStatic;
			if (cd.getTemporalElement().isConstant())
				stc=true;
			if (instantiate_constants && lb==ub && lb_to==ub_to)
				stc=true;
			if (stc) {
				s+="STATIC ";
				grounded.add(cd.getSuperId());
			}
			s+=toDecisionPDLString(cd,builders.get(cd.getReasoner().getReasonerType().getBuilderClass()),instantiate_constants,grounded);
			if (stc) {
				if (cd.getTemporalElement() instanceof TimeInterval)
					s+= " AT " + domain.getTemporalModule().formatTimeInterval(lb,lb_to);
				else
					s+= " AT [" + domain.getTemporalModule().formatTimeStamp(lb) + "]";
			}
			s+=";\n";
		}

		// Unordered statements translations
		for (int r_c=0; r_c<network2.getEdges().size(); r_c++) {
			Relation r = (Relation)network2.getEdges().get(r_c);
			if (!r.isDerived() && !r.isSecondary()) {
				// Creates the builder only if not already done
				if (!builders.containsKey(r.getReasoner().getReasonerType().getBuilderClass())) {
					ReasonerBuilder rb = createBuilder(r.getReasoner().getReasonerType());
					builders.put(r.getReasoner().getReasonerType().getBuilderClass(),rb);
				}
				s+=toRelationPDLString(r,builders.get(r.getReasoner().getReasonerType().getBuilderClass()),grounded);
			}
		}

		s+="}";
		return s;
	}

	/**
	 * Generates the PDL problem declaration line relative to the
	 * given component decision
	 * 
	 * @param cd component decision to translate.
	 * @param builder translator which is able to decode the 
	 * 	component decision in the PDL statement (the function
	 * 	does not refer the builders map of the outer class in order
	 * 	to enable future external utilities)
	 * @param instantiate_constants flag to identify variables
	 * 	that will be instantiated by means of quantitative solvers.
	 * @param grounded set of variables' ids which are instantiated 
	 * 	as constant components when extracting specific temporal association or objects,
	 * 	supposed to be constant in their state during the final sequence
	 */
	private static String toDecisionPDLString(ComponentDecision cd, ReasonerBuilder builder, boolean instantiate_constants, List<Integer> grounded) {
		String ret = new String(cd.getReasoner().getName()+".");
		if (cd.getScope().length==1)
			ret+=((Timeline)cd.getScope()[0]).getLabel()+".";
		else
		{
			ret+="{";
			for (int i=0; i<cd.getScope().length-1; i++)
				ret+=((Timeline)cd.getScope()[i]).getLabel()+",";
			ret+=((Timeline)cd.getScope()[cd.getScope().length-1]).getLabel()+"}.";
		}

		ret+=builder.toPDLStatement(cd,instantiate_constants,grounded);
		return ret;
	}

	/**
	 * Generates the PDL problem declaration line relative to the
	 * given relation
	 * 
	 * @param r R relation to translate.
	 * @param builder translator which is able to decode the relation in the PDL statement (the function
	 *	does not refer the builders map of the outer class in order to enable future
	 *	external utilities)
	 * @param grounded list of grounded constraint (note that e.g. a precedence constraint is grounded only if BOTH
	 *	the timelines are grounded)
	 */
	private static String toRelationPDLString(Relation r, ReasonerBuilder builder, List<Integer> grounded) {
		String ret = new String();
		ret+=builder.toPDLStatement(r,true,grounded);
		if (ret.length()>0)
			ret+=";\n";
		return ret;
	}
}
