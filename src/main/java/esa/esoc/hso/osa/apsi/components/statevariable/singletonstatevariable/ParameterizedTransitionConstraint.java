/*
 * Transition constraint between two state variable values that also carries data constraints over
 * the values' parameters. getInstance builds a decision network for a concrete pair of decisions.
 * It may first set each decision's value to the template predicate, then maps template parameters
 * to the decisions' actual parameters. Through that mapping it instantiates the data constraints
 * as DATA relations, and it always links the decisions with a MEETS relation. toString renders the
 * endpoints, the solver-specific knowledge, and any data constraints and guards.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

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

public class ParameterizedTransitionConstraint extends TransitionConstraint {
  private DataConstraint[] constraints;

  public ParameterizedTransitionConstraint(final Reasoner c, final int id) {
    super(c, id);
  }

  public void draw() {}

  @Override
  public DataConstraint[] getConstraints() {
    return this.constraints;
  }

  public void setConstraints(final DataConstraint[] newVal) {
    this.constraints = newVal;
  }

  @Override
  public String toString() {
    String ret = new String();
    ret += "Parameterized Transition Constraint From: " + super.from + " To: " + super.to;

    // Solver-specific knowledge may be an array, which is expanded element by element, or a single
    // object, which is printed directly. Null knowledge is omitted.
    if (super.FromSolverSpecificKnowledge != null)
      if (super.FromSolverSpecificKnowledge instanceof Object[])
        ret += " TRANSITION_SSK: "
            + Arrays.toString((Object[])super.FromSolverSpecificKnowledge);
      else
        ret += " TRANSITION_SSK: " + super.FromSolverSpecificKnowledge;
    if (super.ToSolverSpecificKnowledge != null)
      if (super.ToSolverSpecificKnowledge instanceof Object[])
        ret += " TO_SSK: " + Arrays.toString((Object[])super.ToSolverSpecificKnowledge);
      else
        ret += " TO_SSK: " + super.ToSolverSpecificKnowledge;

    // Each section is printed only when its array is non-null and non-empty.
    if (this.constraints != null && this.constraints.length > 0) {
      ret += "\n                 Data Constraints: ";
      for (final DataConstraint dc : this.constraints)
        ret += "\n                 " + dc;
    }

    if (super.time_guards != null && super.time_guards.length > 0) {
      ret += "\n                 Temporal Guards: ";
      for (final TemporalAssertion ta : super.time_guards)
        ret += "\n                 " + ta;
    }

    if (super.data_guards != null && super.data_guards.length > 0) {
      ret += "\n                 Data Guards: ";
      for (final DataConstraint dc : super.data_guards)
        ret += "\n                 " + dc;
    }
    return ret;
  }

  @Override
  public DecisionNetwork getInstance(final ComponentDecision from, final ComponentDecision to,
      final boolean generate_from, final boolean generate_to) {
    final DecisionNetwork dn = new DecisionNetwork();
    // Maps each template parameter of the from/to values to the matching parameter of the concrete
    // decision. instantiateAssertions uses this map to rewrite the constraints.
    final HashMap<Element, Element> par_correspondance = new HashMap<>();
    Data[] pars = this.getFrom().getParameters();
    // When generate_from is set, the from decision is given the template's predicate symbol and
    // parameter names and is added as a node. Otherwise its existing value is used as is.
    if (generate_from) {
      final String[] pars_names = new String[pars.length];
      for (int i = 0; i < pars.length; i++)
        pars_names[i] = pars[i].getName();
      ((ValueChoice)from).setValue(this.getFrom().getPredicate().getSignature().getSymbol(), pars_names);
      dn.addNode(from);
    }

    // Parameters are paired by position, so the decision's value needs at least as many parameters
    // as the template. For example, template (x, y) and value (a, b) give x->a and y->b. This
    // pairing runs whether or not the decision was generated.
    Data[] new_pars = ((SVValue)from.getValue()).getParameters();
    for (int k = 0; k < pars.length; k++)
      par_correspondance.put(pars[k], new_pars[k]);

    pars = this.getTo().getParameters();
    if (generate_to) {
      final String[] pars_names = new String[pars.length];
      for (int i = 0; i < pars.length; i++)
        pars_names[i] = pars[i].getName();

      ((ValueChoice)to).setValue(this.getTo().getPredicate().getSignature().getSymbol(), pars_names);
      dn.addNode(to);
    }
    // Same positional pairing for the to side. If both templates share a Data object, the to
    // mapping overwrites the from one.
    new_pars = ((SVValue)to.getValue()).getParameters();
    for (int k = 0; k < pars.length; k++)
      par_correspondance.put(pars[k], new_pars[k]);

    if (this.constraints != null) {
      // mass[i] is paired with dcs.get(i), so this relies on instantiateAssertions returning one
      // assertion per constraint in the same order.
      final List<Assertion> dcs =
          ((StateVariable)super.reasoner).getParameterManager().instantiateAssertions(
              Arrays.asList(this.constraints), par_correspondance);
      // One DATA meta-assertion is requested per constraint. Each is given its instantiated
      // constraint, added as an edge, and marked as generated by this transition.
      final MetaAssertion[] mass = ((StateVariable)super.reasoner).getDomainManager().createMetaAssertion("DATA",
          this.constraints.length);

      for (int i = 0; i < this.constraints.length; i++) {
        ((DataRelation)mass[i]).setAssertion((DataConstraint)dcs.get(i));
        dn.addEdge((Relation)mass[i]);
        mass[i].setGenerator(this);
      }
    }

    // The MEETS relation from the from decision to the to decision is added even when there are no
    // data constraints, so the returned network always holds at least this edge.
    final TemporalRelation meets =
        (TemporalRelation)((StateVariable)super.reasoner).getDomainManager().createMetaAssertion("MEETS");
    ((IBoundedTemporalRelation)meets).setFrom(from);
    ((IBoundedTemporalRelation)meets).setTo(to);
    meets.setGenerator(this);
    dn.addEdge(meets);
    return dn;
  }


}
