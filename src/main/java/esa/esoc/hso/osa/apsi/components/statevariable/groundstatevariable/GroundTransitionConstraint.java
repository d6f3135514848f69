/*
 * Transition rule of a ground state variable. getInstance builds a decision network in which the
 * from decision and the to decision are joined by a MEETS relation. It can also set each
 * decision's value from the predicate symbol of from or to. Because ground values have no
 * parameters, the rule has no data constraints. toString dumps the values, the solver knowledge
 * and the temporal guards.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;

import java.util.Arrays;

public class GroundTransitionConstraint extends TransitionConstraint {
    public GroundTransitionConstraint(Reasoner c, int id) {
        super(c, id);
    }

    public void draw() {}

    public String toString() {
        String ret = new String();
        ret += "Ground Transition Constraint ID = " + id;
        ret += " From: " + from + " To: " + to;

        if (FromSolverSpecificKnowledge != null) {
            // An array of solver knowledge is printed element by element with Arrays.toString; any
            // other object is printed through its own toString.
            if (FromSolverSpecificKnowledge instanceof Object[]) {
                ret += " TRANSITION_SSK: " + Arrays.toString((Object[]) FromSolverSpecificKnowledge);
            }
            else {
                ret += " TRANSITION_SSK: " + FromSolverSpecificKnowledge;
            }
        }

        if (ToSolverSpecificKnowledge != null) {
            if (ToSolverSpecificKnowledge instanceof Object[]) {
                ret += " TO_SSK: " + Arrays.toString((Object[]) ToSolverSpecificKnowledge);
            }
            else {
                ret += " TO_SSK: " + ToSolverSpecificKnowledge;
            }
        }

        // Each guard goes on its own indented line, and only when at least one guard is present.
        if (time_guards != null && time_guards.length > 0) {
            ret += "\n                 Temporal Guards: ";
            for (TemporalAssertion ta : time_guards) {
                ret += "\n                 " + ta;
            }
        }

        return ret;
    }

    /**
     * Gets a Decision Network instance of this Transition Constraint network
     * @return Decision Network
     */
    public DecisionNetwork getInstance(ComponentDecision from,
                                       ComponentDecision to,
                                       boolean generate_from,
                                       boolean generate_to)
    {
        // A new network is built on every call; nothing is cached on the constraint.
        DecisionNetwork dn = new DecisionNetwork();

        // Only when the flag is set does the decision get its value and become a node. Otherwise
        // it is only referenced by the MEETS edge. Both decisions must be ValueChoice instances.
        if (generate_from) {
            ((ValueChoice) from).setValue(getFrom().getPredicate().getSignature().getSymbol());
            dn.addNode(from);
        }
        if (generate_to) {
            ((ValueChoice) to).setValue(getTo().getPredicate().getSignature().getSymbol());
            dn.addNode(to);
        }

        // The reasoner must be a StateVariable. The relation runs from the from decision to the to
        // decision, and its generator is this constraint so it can be traced back here.
        TemporalRelation meets = (TemporalRelation)((StateVariable)reasoner).getDomainManager().createMetaAssertion("MEETS");
        ((IBoundedTemporalRelation)meets).setFrom(from);
        ((IBoundedTemporalRelation)meets).setTo(to);
        meets.setGenerator(this);
        dn.addEdge(meets);

        return dn;
    }

    public DataConstraint[] getConstraints() {
        // Ground transitions carry no data constraints; null is returned rather than an empty
        // array, so callers must handle null.
        return null;
    }
}
