package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Advanced implementation of the Synchronization Consistency Feature of the Domain Manager.
 *
 */
public class DDLSynchronization extends Synchronization {

	/**
	 * The Synchronization Network
	 */
	protected DecisionNetwork network;
	
	/**
	 * The ComponentDecision being the reference node for the synchronization statement.
	 */
	private ComponentDecision Reference;
	
	/**
	 * The temporal guards that must be previously secured in order to synchronize towards the targets.
	 */
	protected TemporalAssertion[] time_guards = null;
	
	/**
	 * The data-based guards that must be previously secured in order to synchronize towards the targets.
	 */
	protected DataConstraint[] data_guards = null;
	
	/**
	 * The Solver-dependent data structure to be interpreted by an external Planning Solver
	 */
	protected Object SolverSpecificKnowledge = null;

	/**
	 * The Solver-dependent data structure to be interpreted by an external Planning Solver
	 * for a specific parameter
	 */
	protected Map<String, Object> ParameterSolverSpecificKnowledge = null;

	/**
	 * The modifiers for the single synchronized events, keyed by the decision's super id.
	 */
	protected HashMap<Integer,DDLSyncronizationStatementModifiers> modifiers = null;

	protected boolean one_to_one_timeline = false;	
	protected boolean or_timeline = false;	
	
	
	/**
	 * Default constructor
	 */
	public DDLSynchronization(Reasoner r, int id) {
		super(r,id);
		this.network = new DecisionNetwork();
	}

	
	public List<Relation> getConstraints() {
		return network.getEdges();
	}

	public boolean addRequirement(ComponentDecision req) {
		return network.addNode(req );
	}
	
	public boolean addConstraint(Relation cons) {
		network.addEdge(cons);
		return true;
	}
	
	public ComponentDecision getReference() {
		return this.Reference;
	}

	public void setReference(ComponentDecision Reference) {
		this.Reference = Reference;
		if (this.network != null) {
			if (!this.network.getNodes().contains(this.Reference)) this.network.addNode(this.Reference);
		} else {
			this.network = new DecisionNetwork();
			this.network.addNode(Reference);
		}
	}

	/** Returns the guards for this synchronization. 
	 * 
	 */
	public TemporalAssertion[] getTemporalGuards () {
		return time_guards;
	}
	
	/** Sets the temporal guards for this synchronization.
	 * 
	 */
	public void setTemporalGuards (TemporalAssertion[] newVal) {
		this.time_guards = newVal;
		
		//I check and eventually add the temporal element to the temporal assertion
		for (TemporalAssertion ta : time_guards) {
			if (((IBoundedTemporalConstraint) ta).getTemporalType().equals("At") && 
					((IBoundedTemporalConstraint) ta).getTemporalElement() == null) 
				((IBoundedTemporalConstraint) ta).setTemporalElement(this.Reference.getTemporalElement());
			if (((IBoundedTemporalConstraint) ta).getTemporalType().equals("Duration") && 
					((IBoundedTemporalConstraint) ta).getTemporalElement() == null) 
				((IBoundedTemporalConstraint) ta).setTemporalElement(this.Reference.getTemporalElement());
			if (((IBoundedTemporalConstraint) ta).getTemporalType().equals("Release") && 
					((IBoundedTemporalConstraint) ta).getTemporalElement() == null) 
				((IBoundedTemporalConstraint) ta).setTemporalElement(this.Reference.getTemporalElement());
			if (((IBoundedTemporalConstraint) ta).getTemporalType().equals("Deadline") && 
					((IBoundedTemporalConstraint) ta).getTemporalElement() == null) 
				((IBoundedTemporalConstraint) ta).setTemporalElement(this.Reference.getTemporalElement());	
		}
	}

	/** Returns the data-based guards for this synchronization. 
	 * 
	 */
	public DataConstraint[] getDataGuards () {
		return data_guards;
	}
	
	/** Sets the data-based guards for this synchronization.
	 * 
	 */
	public void setDataGuards (DataConstraint[] newVal) {
		ArrayList<Data> refData = new ArrayList<Data>();
		if (this.Reference.getReferredElements() != null) {
			for (ReasonerEntity e : this.Reference.getAllReferredEntities()) {
				if (e instanceof Data) refData.add((Data) e);
			}
		}		
		for (DataConstraint dc : newVal) {
			Element[] cstData = dc.getScope();
			for (Element e : cstData)	{
				if (!refData.contains(e))
					throw new DomainRuntimeException("Attempt to set a guard on parameters not in the Reference: " + dc);
			}
		}
		this.data_guards = newVal;
	}

	
	/**
	 * Sets some information that is specific for the planning solver in this version of the mission planning assertions. 
	 * Before a new setting, the existing one should be cleaned from the world
	 * @param newVal
	 *
	 */
	public void setSolverSpecificKnowledge (Object newVal) {
		this.SolverSpecificKnowledge = newVal;
	}
	
	/**
	 * Restores the Solver Specific Knowledge, to be called typically at the beginning of a solution search process. 
	 *
	 */
	public void cleanupSolverSpecificKnowledge () {
		this.SolverSpecificKnowledge = null;
	}

	/**
	 * Return the external solver-specific knowledge.
	 *
	 */
	public Object getSolverSpecificKnowledge() {
		return SolverSpecificKnowledge;
	}
	
	/**
	 * Return the external solver-specific knowledge for a specific parameter.
	 *
	 */
	public Object getSolverSpecificKnowledge(String par) {
		if (ParameterSolverSpecificKnowledge == null) return null;
		else return ParameterSolverSpecificKnowledge.get(par);
	}
	
	/**
	 * Sets the external solver-specific knowledge for a specific parameter.
	 *
	 */
	public void setSolverSpecificKnowledge(String par, Object newVal) {
		if (ParameterSolverSpecificKnowledge == null) ParameterSolverSpecificKnowledge = new HashMap<String, Object>();
		ParameterSolverSpecificKnowledge.put(par, newVal);
	}


	/**
	 * Provides a complete string description of the synchronization.
	 *
	 */
	public String toString() {
		String ret = "Synchronization: Id = " + this.getId();
		
		if (SolverSpecificKnowledge != null) {
			if (SolverSpecificKnowledge instanceof Object[]) ret += " SSK: " + Arrays.toString((Object[]) SolverSpecificKnowledge);
			else ret += " SSK: " + SolverSpecificKnowledge;
		}
		ret += " on \n" + Reference.toStringStandardProperties() + " " + Reference.getReasoner().getName();
		if (Reference.getScope() != null && Reference.getScope().length > 0) {
			if (Reference.getScope().length == 1) {
				ret += "." + ((Timeline) Reference.getScope()[0]).getLabel() + "[" + ((Timeline) Reference.getScope()[0]).getSuperId() + "]";
			}
			else {
				ret += ".<"; 
				for (int i=0;i<Reference.getScope().length;i++) {
					ret += ((Timeline) Reference.getScope()[i]).getLabel();
					if (i < this.getReference().getScope().length-1) ret += ",";
				}
				ret += ">";				
			}
		}
		ret += "." + Reference.getStringValue();
		
		if (time_guards != null && time_guards.length > 0) {
			ret += "\n                 Temporal Guards: ";
			for (TemporalAssertion ta : time_guards) {
				ret += "\n                 " + ta;
			}
		}
		
		if (data_guards != null && data_guards.length > 0) {
			ret += "\n                 Data Guards: ";
			for (DataConstraint dc : data_guards) {
				ret += "\n                 " + dc;
			}
		}
		
		ret += " \nRequires: ";
		for (ComponentDecision d : this.network.getNodes()) { 
			if (!d.equals(Reference)) {
				ret += "\n" + d.toStringStandardProperties() + " " + d.getReasoner().getName();
				if (d.getScope() != null && d.getScope().length > 0) {
					if (d.getScope().length == 1) {
						ret += "." + ((Timeline) d.getScope()[0]).getLabel();
					}
					else {
						ret += ".<"; 
						for (int i=0;i<d.getScope().length;i++) {
							ret += ((Timeline) d.getScope()[i]).getLabel();
							if (i < d.getScope().length-1) ret += ",";
						}
						ret += ">";				
					}
				}
				ret += "." + d.getStringValue();
			}
		}
		ret += "\nEdges:\n";
		for (Relation r: this.network.getEdges()) {
			ret += r + "\n";
		}
		return ret;
	}

	/**
	 * Set the targets of this synchronization.
	 * @param nodes
	 *
	 */
	public void setTargets(ComponentDecision[] nodes) {
		if (this.network == null) this.network = new DecisionNetwork();
		for (ComponentDecision node: nodes) this.network.addNode(node);
		if (this.Reference != null && !this.network.getNodes().contains(this.Reference)) this.network.addNode(this.Reference);
	}

	/**
	 * Set the relations of this synchronization.
	 * @param edges
	 *
	 */
	public void setRelations(Relation[] edges) {
		for (Relation r: edges) this.network.addEdge(r);
	}

	/**
	 * @param decision
	 * @return modifiers for this (this synchronization for the selected node)
	 */
	public DDLSyncronizationStatementModifiers getModifiers(ComponentDecision decision) {
		if (this.modifiers != null) return this.modifiers.get(decision.getSuperId());
		else return null;
	}

	
	/**
	 * Set the synchronization modifiers for the single constraint
	 */
	public void setModifiers (ComponentDecision decision, DDLSyncronizationStatementModifiers modifiers) {
		if (this.modifiers == null) this.modifiers = new HashMap<Integer,DDLSyncronizationStatementModifiers>();	
		this.modifiers.put(decision.getSuperId(),modifiers);
	}
	
	
	public DecisionNetwork getNetwork() {
		return network;
	}

	public void setNetwork(DecisionNetwork network) {
		this.network = network;
	}
	
	
	public boolean isOneToOneTimeline() {
		return one_to_one_timeline;
	}
	
	
	public void setOneToOneTimeline(boolean one_to_one_timeline) {
		this.one_to_one_timeline = one_to_one_timeline;
	}
	
	
	public boolean isOrSynchronization() {
		return or_timeline;
	}
	
	
	public void setOrSynchronization(boolean or_sync) {
		this.or_timeline = or_sync;
	}
	
	
	/**
	 * Returns an array containing the edges of this synchronization.
	 * @return
	 */
	@Deprecated
	public Relation[] getConstraintsArray() {
		return network.getEdgesArray();
	}
	
	
	/**
	 * Returns an array containing the targets (all nodes but the reference) of this synchronization.
	 * @return
	 */
	@Deprecated
	public ComponentDecision[] getTargetsArray() {
		ComponentDecision[] ret = new ComponentDecision[this.network.getNodes().size() - (this.network.getNodes().contains(Reference) ? 1 : 0)];
		List<ComponentDecision> nodes = this.network.getNodes();
		int counter = 0;
		for (int i=0;i<nodes.size();i++) { 
			if (!nodes.get(i).equals(Reference)) {
				ret[counter] = nodes.get(i);
				counter++;
			}
		}
		return ret;
	}

	
	/**
	 * Returns a list containing the targets (all nodes but the reference) of this synchronization.
	 * @return
	 */
	@Deprecated
	public List<ComponentDecision> getTargets() {
		List<ComponentDecision> ret = new ArrayList<ComponentDecision>();
		List<ComponentDecision> nodes = this.network.getNodes();
		for (int i=0;i<nodes.size();i++) { 
			if (!nodes.get(i).equals(Reference)) {
				ret.add(nodes.get(i));
			}
		}
		return ret;
	}

}
