package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplicationSK;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PlannerApplicationSK.
 */
public class PlannerApplicationSK extends FlawBasedApplicationSK{
	
	/** The agenda. */
	List<ComponentDecision> agenda = new ArrayList<ComponentDecision>();
	
	/** The open relations. */
	List<Relation> openRelations = new ArrayList<Relation>();
	
	/** The closed relations. */
	List<Relation> closedRelations = new ArrayList<Relation>();
	
	/**
	 * Instantiates a new planner application sk.
	 *
	 * @param planner the planner
	 * @param agenda the agenda
	 * @param open_relations the open relations
	 */
	public PlannerApplicationSK(Planner planner, List<ComponentDecision> agenda, List<Relation> open_relations) {
		super(planner);
		
		this.agenda = agenda;
		this.openRelations = open_relations;
	}
	
	/**
	 * Instantiates a new planner application sk derived from an existing one.
	 *
	 * @param planner the planner
	 * @param sk the sk to derive from
	 * @param toAddToAgenda the decisions to add to the agenda
	 * @param toDeleteFromAgenda the decision to remove from the agenda
	 * @param openRelationsToAdd the open relations to add
	 * @param openRelationsToDelete the open relations to remove
	 */
	public PlannerApplicationSK(Planner planner,
			PlannerApplicationSK sk,
			List<ComponentDecision> toAddToAgenda,
			ComponentDecision toDeleteFromAgenda,
			List<Relation> openRelationsToAdd,
			List<Relation> openRelationsToDelete) {
		super(planner);

		agenda = new ArrayList<ComponentDecision>();
		agenda.addAll(sk.agenda);
		if(toDeleteFromAgenda != null)
			agenda.remove(toDeleteFromAgenda);
		agenda.addAll(toAddToAgenda);
		
		openRelations = new ArrayList<Relation>();
		openRelations.addAll(sk.openRelations);
		openRelations.removeAll(openRelationsToDelete);
		openRelations.addAll(openRelationsToAdd);
	}

	@Override
	public String toString() {
		String ret = new String("Planner SK: \n");
		ret = ret + "Agenda: \n";
		
		for(Assertion a:agenda)
			ret = ret + "\t" + a.toShortString() +"\n";
		
		ret = ret + "Relations: \n";
		for(Relation r:openRelations)
			ret = ret + "\t" + r.toShortString() +"\n";
		
		ret = ret + "Current Flaw: " + this.current_flaw;

		return ret;
	}
}
