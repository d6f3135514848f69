/*
 * Describes an allowed transition between two consecutive value choices of a state variable,
 * optionally with data constraints over their parameters. getInstance turns this template into a
 * decision network. It can first set values on the given decisions, then maps each template
 * parameter to the parameter at the same position in the concrete value. Next it instantiates the
 * data constraints over that mapping and adds a MEETS temporal relation from the first decision to
 * the second. Every edge it creates records this constraint as its generator.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ParameterizedTransitionConstraint extends TransitionConstraint{

    /**
     * When null, getInstance creates no data relations.
     */
    private DataConstraint[] constraints;

    public ParameterizedTransitionConstraint(Reasoner c, int id) {
	super(c, id);
    }

    public void draw() {
    }

    /**
     * Transition constraints may have parameters, these fields define relations among them.
     * @return DataConstraint[] the array of variable constraints
     */
    public DataConstraint[] getConstraints() {
	return constraints;
    }

    /**
     * Set the constraints over parameters of consecutive value choices
     * @param newVal the array of variable constraints
     */
    public void setConstraints(DataConstraint[] newVal) {
	constraints = newVal;
    }

    public String toString(){
	// restituisco la rappresentazione testuale dell'oggetto
	String ret = new String();
	// Guard sections and data constraints are appended only when they are non-null and non-empty.
	ret += "Parameterized Transition Constraint From: "+ from + " To: " + to;
	if (FromSolverSpecificKnowledge != null){
	    if (FromSolverSpecificKnowledge instanceof Object[])
		ret += " TRANSITION_SSK: " + Arrays.toString((Object[]) FromSolverSpecificKnowledge);
	    else
		ret += " TRANSITION_SSK: " + FromSolverSpecificKnowledge;
	}
	if (ToSolverSpecificKnowledge != null){
	    if (ToSolverSpecificKnowledge instanceof Object[])
		ret += " TO_SSK: " + Arrays.toString((Object[]) ToSolverSpecificKnowledge);
	    else
		ret += " TO_SSK: " + ToSolverSpecificKnowledge;
	}
	if (constraints != null && constraints.length > 0){
	    ret += "\n                 Data Constraints: ";
	    for (DataConstraint dc : constraints) {
		ret += "\n                 " + dc;
	    }
	}
	if (time_guards != null && time_guards.length > 0){
	    ret += "\n                 Temporal Guards: ";
	    for (TemporalAssertion ta : time_guards) {
		ret += "\n                 " + ta;
	    }
	}
	if (data_guards != null && data_guards.length > 0){
	    ret += "\n                 Data Guards: ";
	    for (DataConstraint dc : data_guards) {
		ret += "\n                 " + dc;
	    }
	}
	return ret;
    }

    /**
     * When generate_from or generate_to is true, the matching decision gets a value built from the
     * template's predicate symbol and parameter names and is added as a node. When false, the
     * decision's existing value is used and no node is added for it.
     */
    public DecisionNetwork getInstance(ComponentDecision from,
    				       ComponentDecision to,
    				       boolean generate_from,
    				       boolean generate_to){
	DecisionNetwork dn = new DecisionNetwork();
	HashMap<Element, Element> par_correspondance = new HashMap<Element, Element>();
	// The template parameter names are reused so the concrete predicate gets the same variable
	// names.
	Data pars[] = getFrom().getParameters();
	if (generate_from){
	    String pars_names[] = new String[pars.length];
	    for (int i = 0 ; i < pars.length ; i++)
		pars_names[i] = pars[i].getName();
	    ((ValueChoice) from).setValue(getFrom().getPredicate().getSignature().getSymbol(), pars_names);
	    dn.addNode(from);
	}
	// Matching is by position: template parameters (x, y) and concrete (x', y') map x to x' and y
	// to y'. The concrete value needs at least as many parameters as the template.
	Data new_pars[] = ((SVValue) from.getValue()).getParameters();
	for(int k = 0 ; k < pars.length ; k++)
	    par_correspondance.put(pars[k], new_pars[k]);

	// The same map receives the target side's parameters, so one constraint can relate parameters
	// of both decisions.
	pars = getTo().getParameters();
	if (generate_to){
	    String pars_names[] = new String[pars.length];
	    for (int i = 0 ; i < pars.length ; i++)
		pars_names[i] = pars[i].getName();
	    ((ValueChoice) to).setValue(getTo().getPredicate().getSignature().getSymbol(), pars_names);
	    dn.addNode(to);
	}
	new_pars = ((SVValue) to.getValue()).getParameters();
	for(int k = 0 ; k < pars.length ; k++)
	    par_correspondance.put(pars[k], new_pars[k]);

	// create the relations among data
	if (this.constraints != null){
	    // The instantiated list is read in parallel with constraints: entry i comes from
	    // constraint i.
	    List<Assertion> dcs = ((StateVariable) reasoner).getParameterManager()
		    .instantiateAssertions(Arrays.asList(this.constraints), par_correspondance);
	    // One DATA meta-assertion is made per constraint; for example, three constraints give
	    // three data edges.
	    MetaAssertion[] mass = ((StateVariable) reasoner).getDomainManager().createMetaAssertion("DATA", this.constraints.length);
	    for(int i = 0 ; i < this.constraints.length ; i++){
		((DataRelation)mass[i]).setAssertion((DataConstraint) dcs.get(i));
		dn.addEdge((Relation) mass[i]);
		mass[i].setGenerator(this);
	    }
	}

	// The MEETS edge from the first decision to the second is always added, so the network holds
	// at least this edge even without constraints.
	TemporalRelation meets = (TemporalRelation) ((StateVariable) reasoner).getDomainManager().createMetaAssertion("MEETS");
	((IBoundedTemporalRelation) meets).setFrom(from);
	((IBoundedTemporalRelation) meets).setTo(to);
	meets.setGenerator(this);
	dn.addEdge(meets);
	return dn;
    }


}
