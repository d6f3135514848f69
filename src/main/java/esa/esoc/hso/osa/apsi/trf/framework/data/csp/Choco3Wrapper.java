/*
 * CSPSolver backed by choco-solver 3.3. The wrapper keeps the CSP as the set of parameters and
 * posted constraints of the parameter manager and builds a choco Solver from it whenever it has to
 * reason: numeric parameters become integer variables over the bounds of their type (clamped to
 * the range choco supports), enumerations become variables over the indexes of their values, a
 * constant's variable holds its value alone,
 * linear and binary parameter constraints become scalar, arithm and table constraints. A
 * constraint is accepted only if propagation after posting it does not fail, so an unsatisfiable
 * constraint is refused and the CSP stays as it was. Bounds and values queries read the
 * propagated domains; solving runs the choco search and keeps the solution until it is unrolled or
 * the CSP changes.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.framework.data.DataExistSolution;
import esa.esoc.hso.osa.apsi.trf.framework.data.DataProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.IntConstraintFactory;
import org.chocosolver.solver.constraints.extension.Tuples;
import org.chocosolver.solver.exception.ContradictionException;
import org.chocosolver.solver.search.loop.monitors.SearchMonitorFactory;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.solver.variables.VariableFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link CSPSolver} implemented on top of choco-solver 3.3.
 */
public class Choco3Wrapper extends CSPSolver {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	/** largest domain of a numeric parameter created as an enumerated choco variable */
	private static final int MAX_ENUMERATED_DOMAIN = 4096;

	/** cap on the number of solutions counted by a NumberOfSolutions query */
	private static final long MAX_COUNTED_SOLUTIONS = 1000000L;

	/** the parameters of the CSP */
	private final LinkedHashSet<CSPParameter> parameters = new LinkedHashSet<CSPParameter>();

	/** the constraints posted in the CSP */
	private final ArrayList<CSPConstraint> constraints = new ArrayList<CSPConstraint>();

	/** the CSP as last built and propagated, null when the CSP changed since */
	private Model propagated = null;

	/** the solution found by the last solve, by parameter; null when none */
	private Map<CSPParameter, Object> solution = null;

	/** whether the CSP had another solution beside the one kept */
	private boolean moreSolutions = false;

	/**
	 * A choco solver built from the CSP, with the variable of each parameter.
	 */
	private class Model {
		Solver solver = new Solver();
		Map<CSPParameter, IntVar> vars = new HashMap<CSPParameter, IntVar>();
		boolean consistent = true;
	}

	// -----------------------------------------------------------------
	// - Building the choco model
	// -----------------------------------------------------------------

	/**
	 * @return the values of an enumeration type in the order of their indexes
	 */
	private static List<String> enumValues(DataType type) {
		if (!(type instanceof EnumerationParameterType) || ((EnumerationParameterType) type).getValues() == null)
			return new ArrayList<String>();
		return new ArrayList<String>(new TreeSet<String>(((EnumerationParameterType) type).getValues()));
	}

	private static int clamp(long v) {
		return (int) Math.max(VariableFactory.MIN_INT_BOUND, Math.min(VariableFactory.MAX_INT_BOUND, v));
	}

	/**
	 * Creates the choco variable of a parameter.
	 */
	private IntVar createVar(Model m, CSPParameter p) {
		String name = "p" + p.getId();
		IntVar v;
		if (p instanceof Enumeration) {
			List<String> all = enumValues(p.getDataType());
			Set<String> range = ((Enumeration) p).getRangeValues();
			ArrayList<Integer> idx = new ArrayList<Integer>();
			for (int i = 0; i < all.size(); i++)
				if ((range == null || range.contains(all.get(i))) && (!p.isConstant() || all.get(i).equals(p.getValue())))
					idx.add(i);
			if (idx.isEmpty()) {
				// an enumeration without values has no solution
				v = VariableFactory.enumerated(name, 0, 0, m.solver);
				m.solver.post(m.solver.FALSE());
			}
			else {
				int[] values = new int[idx.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = idx.get(i);
				v = VariableFactory.enumerated(name, values, m.solver);
			}
		}
		else {
			long lb = Integer.MIN_VALUE;
			long ub = Integer.MAX_VALUE;
			boolean countable = false;
			if (p.getDataType() instanceof NumericParameterType) {
				lb = ((NumericParameterType) p.getDataType()).getIntLb();
				ub = ((NumericParameterType) p.getDataType()).getIntUb();
				countable = p.getDataType().isCountable();
			}
			else if (p instanceof Numeric) {
				lb = ((Numeric) p).getMinValue();
				ub = ((Numeric) p).getMaxValue();
			}
			if (p.isConstant() && p.getValue() instanceof Number)
				lb = ub = ((Number) p.getValue()).longValue();
			int l = clamp(lb);
			int u = clamp(ub);
			if (l > u) {
				v = VariableFactory.bounded(name, l, l, m.solver);
				m.solver.post(m.solver.FALSE());
			}
			else if (countable && ((long) u - l) < MAX_ENUMERATED_DOMAIN)
				v = VariableFactory.enumerated(name, l, u, m.solver);
			else
				v = VariableFactory.bounded(name, l, u, m.solver);
		}
		m.vars.put(p, v);
		return v;
	}

	/**
	 * @return the variable of a parameter in the model, created there if the
	 *         parameter is not (yet) one of the CSP
	 */
	private IntVar var(Model m, CSPParameter p) {
		IntVar v = m.vars.get(p);
		if (v == null)
			v = createVar(m, p);
		return v;
	}

	/**
	 * A linear expression sum(coef_i * par_i) + constant
	 */
	private static class Linear {
		LinkedHashMap<CSPParameter, Integer> coefs = new LinkedHashMap<CSPParameter, Integer>();
		long constant = 0;

		void add(CSPParameter p, int c) {
			Integer old = coefs.get(p);
			coefs.put(p, Integer.valueOf((old == null ? 0 : old.intValue()) + c));
		}
	}

	/**
	 * Adds a numeric parameter (or its value when constant) to a linear
	 * expression with the given coefficient.
	 */
	private static void addParameter(Linear e, CSPParameter p, int coef) {
		if (p.isConstant()) {
			Object val = p.getValue();
			if (!(val instanceof Number))
				throw new DataRuntimeException("Not numeric value " + val + " of " + p.getName() + " in a linear constraint.");
			e.constant += (long) coef * ((Number) val).longValue();
		}
		else
			e.add(p, coef);
	}

	/**
	 * Adds a term of a linear or binary constraint to a linear expression, with
	 * the sign given.
	 */
	private static void addTerm(Linear e, ExpressionTerm t, int sign) {
		LinearParameterConstraintConstants type = t.getType();
		Object first = t.getFirst();
		if (type != null) {
			switch (type) {
			case Number:
				e.constant += sign * ((Number) first).longValue();
				break;
			case Plus:
			case Minus: {
				int s = type.equals(LinearParameterConstraintConstants.Plus) ? sign : -sign;
				if (first instanceof CSPParameter)
					addParameter(e, (CSPParameter) first, s);
				else if (first instanceof Number)
					e.constant += s * ((Number) first).longValue();
				break;
			}
			case Term:
				addParameter(e, (CSPParameter) t.getSecond(), sign * ((Integer) first).intValue());
				break;
			case Object: {
				AssignableObject ao = (AssignableObject) first;
				if (!(ao.getValue() instanceof Number))
					throw new DataRuntimeException("Unassigned or not numeric object " + ao + " in a constraint.");
				e.constant += sign * ((Number) ao.getValue()).longValue();
				break;
			}
			default:
				throw new DataRuntimeException("Term " + t + " not supported in a linear constraint.");
			}
		}
		if (t.getArguments() != null)
			for (ExpressionTerm arg : t.getArguments())
				addTerm(e, arg, sign);
	}

	private static String operator(LinearConstraintType type) {
		switch (type) {
		case Equals:
			return "=";
		case NotEquals:
			return "!=";
		case Less:
			return "<";
		case LessEq:
			return "<=";
		case Greater:
			return ">";
		case GreaterEq:
			return ">=";
		default:
			throw new DataRuntimeException("Unknown constraint type " + type);
		}
	}

	private static boolean holds(long value, LinearConstraintType type) {
		switch (type) {
		case Equals:
			return value == 0;
		case NotEquals:
			return value != 0;
		case Less:
			return value < 0;
		case LessEq:
			return value <= 0;
		case Greater:
			return value > 0;
		case GreaterEq:
			return value >= 0;
		default:
			return false;
		}
	}

	/**
	 * Posts "e type 0".
	 */
	private void postLinear(Model m, Linear e, LinearConstraintType type) {
		if (e.coefs.isEmpty()) {
			if (!holds(e.constant, type))
				m.solver.post(m.solver.FALSE());
			return;
		}
		IntVar[] vs = new IntVar[e.coefs.size()];
		int[] cs = new int[e.coefs.size()];
		int i = 0;
		for (Map.Entry<CSPParameter, Integer> entry : e.coefs.entrySet()) {
			vs[i] = var(m, entry.getKey());
			cs[i] = entry.getValue().intValue();
			i++;
		}
		IntVar rhs = VariableFactory.fixed(clamp(-e.constant), m.solver);
		m.solver.post(IntConstraintFactory.scalar(vs, cs, operator(type), rhs));
	}

	/**
	 * @return the value an enumeration term stands for: a String, or the
	 *         enumeration parameter when it is not constant
	 */
	private static Object enumTerm(ExpressionTerm t) {
		Object first = t.getFirst();
		if (first instanceof CSPParameter && ((CSPParameter) first).isConstant())
			return ((CSPParameter) first).getValue();
		return first;
	}

	/**
	 * Posts an equality or a difference on an enumeration parameter.
	 */
	private void postEnumeration(Model m, Enumeration ref, Object target, LinearConstraintType type) {
		boolean equals = type.equals(LinearConstraintType.Equals);
		if (!equals && !type.equals(LinearConstraintType.NotEquals))
			throw new DataRuntimeException("Only equality and difference apply to the enumeration " + ref.getName());
		List<String> ref_values = enumValues(ref.getDataType());
		IntVar x = var(m, ref);
		if (target instanceof Enumeration && !((Enumeration) target).isConstant()) {
			// allowed pairs of value indexes
			Enumeration other = (Enumeration) target;
			List<String> other_values = enumValues(other.getDataType());
			Tuples tuples = new Tuples(true);
			for (int i = 0; i < ref_values.size(); i++)
				for (int j = 0; j < other_values.size(); j++)
					if (ref_values.get(i).equals(other_values.get(j)) == equals)
						tuples.add(i, j);
			m.solver.post(IntConstraintFactory.table(x, var(m, other), tuples, "AC3"));
			return;
		}
		int index = ref_values.indexOf(String.valueOf(target));
		if (index < 0) {
			// a value out of the enumeration: never equal, always different
			if (equals)
				m.solver.post(m.solver.FALSE());
			return;
		}
		m.solver.post(IntConstraintFactory.arithm(x, equals ? "=" : "!=", index));
	}

	/**
	 * Translates a constraint of the CSP into choco constraints of the model.
	 */
	private void post(Model m, CSPConstraint c) {
		if (c instanceof LinearParameterConstraint) {
			Linear e = new Linear();
			for (ExpressionTerm t : ((LinearParameterConstraint) c).getTerms())
				addTerm(e, t, 1);
			postLinear(m, e, c.getConstraintType());
			return;
		}
		if (c instanceof BinaryParameterConstraint) {
			BinaryParameterConstraint b = (BinaryParameterConstraint) c;
			CSPParameter ref = b.getRefVar();
			ExpressionTerm target = b.getTargetVar();
			if (ref == null || ref instanceof AssignableObject || target == null) {
				// assignments of objects are done by the manager, not by the solver
				return;
			}
			if (ref instanceof Enumeration) {
				postEnumeration(m, (Enumeration) ref, enumTerm(target), c.getConstraintType());
				return;
			}
			Linear e = new Linear();
			addParameter(e, ref, 1);
			addTerm(e, target, -1);
			postLinear(m, e, c.getConstraintType());
			return;
		}
		if (c instanceof PredicateConstraint) {
			Assertion[] bpcs = ((PredicateConstraint) c).getBPCTranslation();
			if (bpcs != null)
				for (Assertion a : bpcs)
					post(m, (CSPConstraint) a);
			return;
		}
		throw new DataRuntimeException("Constraint " + c + " not supported by the choco solver.");
	}

	/**
	 * Builds a choco model of the CSP plus the given extra constraints and
	 * propagates it.
	 */
	private Model build(List<CSPConstraint> extra) {
		Model m = new Model();
		for (CSPParameter p : parameters)
			createVar(m, p);
		try {
			for (CSPConstraint c : constraints)
				post(m, c);
			if (extra != null)
				for (CSPConstraint c : extra)
					post(m, c);
			m.solver.propagate();
		}
		catch (ContradictionException e) {
			m.consistent = false;
		}
		return m;
	}

	/**
	 * @return the propagated model of the current CSP
	 */
	private Model current() {
		if (propagated == null)
			propagated = build(null);
		return propagated;
	}

	/**
	 * The CSP changed: the propagated model and the solution are stale.
	 */
	private void changed() {
		propagated = null;
		solution = null;
		moreSolutions = false;
	}

	// -----------------------------------------------------------------
	// - Variables
	// -----------------------------------------------------------------

	@Override
	protected void createVariable(CSPParameter p) {
		// a parameter re-created (e.g. its type was set later) just takes its new domain
		parameters.add(p);
		changed();
	}

	@Override
	protected void createVariable(CSPParameter[] p) {
		parameters.addAll(Arrays.asList(p));
		changed();
	}

	@Override
	protected void createVariable(List<CSPParameter> p) {
		parameters.addAll(p);
		changed();
	}

	@Override
	protected void deleteVariable(CSPParameter p) {
		deleteVariable(Arrays.asList(p));
	}

	@Override
	protected void deleteVariable(CSPParameter[] p) {
		deleteVariable(Arrays.asList(p));
	}

	@Override
	protected void deleteVariable(List<CSPParameter> p) {
		parameters.removeAll(p);
		// constraints on deleted parameters go with them
		Iterator<CSPConstraint> it = constraints.iterator();
		while (it.hasNext()) {
			CSPConstraint c = it.next();
			Element[] scope = c.getScope();
			if (scope == null)
				continue;
			for (Element e : scope) {
				if (p.contains(e)) {
					log.debug("Dropping " + c + " with its deleted parameter " + e);
					it.remove();
					break;
				}
			}
		}
		changed();
	}

	// -----------------------------------------------------------------
	// - Constraints
	// -----------------------------------------------------------------

	@Override
	protected boolean propagateCSP() {
		return current().consistent;
	}

	/**
	 * Adds the constraints, keeping them only if the CSP stays consistent.
	 */
	private boolean addAll(List<? extends Assertion> toAdd, List<? extends Assertion> toRemove) {
		ArrayList<CSPConstraint> added = new ArrayList<CSPConstraint>();
		ArrayList<CSPConstraint> removed = new ArrayList<CSPConstraint>();
		if (toRemove != null)
			for (Assertion a : toRemove)
				if (constraints.remove(a))
					removed.add((CSPConstraint) a);
		if (toAdd != null)
			for (Assertion a : toAdd) {
				if (!(a instanceof CSPConstraint))
					throw new DataRuntimeException("Attempting to add a not CSP constraint " + a);
				constraints.add((CSPConstraint) a);
				added.add((CSPConstraint) a);
			}
		changed();
		boolean consistent;
		try {
			consistent = current().consistent;
		}
		catch (RuntimeException e) {
			log.warn("Constraint refused: " + e.getMessage());
			consistent = false;
		}
		if (!consistent) {
			constraints.removeAll(added);
			constraints.addAll(removed);
			changed();
			log.debug("Inconsistent constraints refused: " + added);
		}
		return consistent;
	}

	@Override
	protected boolean addCSPConstraint(Assertion c) {
		return addAll(Arrays.asList(c), null);
	}

	@Override
	protected boolean addCSPConstraint(Assertion[] c) {
		return addAll(Arrays.asList(c), null);
	}

	@Override
	protected boolean addCSPConstraint(List<Assertion> c) {
		return addAll(c, null);
	}

	@Override
	protected boolean removeCSPConstraint(Assertion c) {
		return removeCSPConstraint(Arrays.asList(c));
	}

	@Override
	protected boolean removeCSPConstraint(Assertion[] c) {
		return removeCSPConstraint(Arrays.asList(c));
	}

	@Override
	protected boolean removeCSPConstraint(List<Assertion> c) {
		constraints.removeAll(c);
		changed();
		return true;
	}

	@Override
	protected boolean addRemoveCSPConstraint(Assertion[] cAdd, Assertion[] cRet) {
		return addAll(Arrays.asList(cAdd), Arrays.asList(cRet));
	}

	@Override
	protected boolean addRemoveCSPConstraint(List<Assertion> cAdd, List<Assertion> cRet) {
		return addAll(cAdd, cRet);
	}

	// -----------------------------------------------------------------
	// - Solving
	// -----------------------------------------------------------------

	/**
	 * @return the value of a parameter in the model's current (instantiated)
	 *         state: an Integer, or the String value of an enumeration
	 */
	private Object valueOf(CSPParameter p, int v) {
		if (p instanceof Enumeration) {
			List<String> values = enumValues(p.getDataType());
			return (v >= 0 && v < values.size()) ? values.get(v) : null;
		}
		return Integer.valueOf(v);
	}

	@Override
	protected boolean solveCSP() {
		Model m = build(null);
		solution = null;
		moreSolutions = false;
		if (!m.consistent || !m.solver.findSolution())
			return false;
		solution = new HashMap<CSPParameter, Object>();
		for (Map.Entry<CSPParameter, IntVar> e : m.vars.entrySet())
			solution.put(e.getKey(), valueOf(e.getKey(), e.getValue().getValue()));
		moreSolutions = m.solver.nextSolution();
		return true;
	}

	@Override
	protected void unrollCSPSolution() {
		solution = null;
		moreSolutions = false;
	}

	// -----------------------------------------------------------------
	// - Queries
	// -----------------------------------------------------------------

	/**
	 * Lazy iteration over the integers lb..ub.
	 */
	private static Iterator<Object> range(final int lb, final int ub) {
		return new Iterator<Object>() {
			private long next = lb;

			@Override
			public boolean hasNext() {
				return next <= ub;
			}

			@Override
			public Object next() {
				if (next > ub)
					throw new NoSuchElementException();
				return Integer.valueOf((int) next++);
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * @return the values left to the parameter by propagation, in increasing
	 *         order; an iteration over a range for a domain without holes
	 */
	private Iterator<Object> values(CSPParameter p) {
		Model m = current();
		IntVar v = var(m, p);
		if (!v.hasEnumeratedDomain() && !(p instanceof Enumeration))
			return range(v.getLB(), v.getUB());
		ArrayList<Object> ret = new ArrayList<Object>();
		for (int i = v.getLB(); i <= v.getUB(); i = v.nextValue(i))
			ret.add(valueOf(p, i));
		return ret.iterator();
	}

	/**
	 * @return the bounds left to a parameter by propagation; a bound at the
	 *         limit of choco stands for the bound of the parameter's type
	 */
	@Override
	public int[] askVariableBounds(CSPParameter p) {
		if (p.isConstant() && p.getValue() instanceof Number) {
			int val = ((Number) p.getValue()).intValue();
			return new int[] {val, val};
		}
		IntVar v = var(current(), p);
		int lb = v.getLB();
		int ub = v.getUB();
		if (!(p instanceof Enumeration) && p.getDataType() instanceof NumericParameterType) {
			if (lb == VariableFactory.MIN_INT_BOUND)
				lb = Math.min(lb, ((NumericParameterType) p.getDataType()).getIntLb());
			if (ub == VariableFactory.MAX_INT_BOUND)
				ub = Math.max(ub, ((NumericParameterType) p.getDataType()).getIntUb());
		}
		return new int[] {lb, ub};
	}

	@Override
	public Set<Object> askVariableValues(CSPParameter p) {
		Set<Object> ret = new LinkedHashSet<Object>();
		if (p.isConstant()) {
			ret.add(p.getValue());
			return ret;
		}
		Iterator<Object> it = values(p);
		while (it.hasNext())
			ret.add(it.next());
		return ret;
	}

	@Override
	public int canUnifyVariables(CSPParameter first, CSPParameter second) {
		Model base = current();
		if (!base.consistent)
			return DataCompatibility.NEVER;
		IntVar x = var(base, first);
		IntVar y = var(base, second);
		if (x.isInstantiated() && y.isInstantiated())
			return valueOf(first, x.getValue()).equals(valueOf(second, y.getValue())) ? DataCompatibility.ALWAYS : DataCompatibility.NEVER;
		// can the two take the same value in a solution?
		Model m = build(null);
		try {
			if (first instanceof Enumeration) {
				List<String> vf = enumValues(first.getDataType());
				List<String> vs = enumValues(second.getDataType());
				Tuples tuples = new Tuples(true);
				for (int i = 0; i < vf.size(); i++) {
					int j = vs.indexOf(vf.get(i));
					if (j >= 0)
						tuples.add(i, j);
				}
				m.solver.post(IntConstraintFactory.table(var(m, first), var(m, second), tuples, "AC3"));
			}
			else
				m.solver.post(IntConstraintFactory.arithm(var(m, first), "=", var(m, second)));
			m.solver.propagate();
		}
		catch (ContradictionException e) {
			return DataCompatibility.NEVER;
		}
		return m.solver.findSolution() ? DataCompatibility.MAY_BE : DataCompatibility.NEVER;
	}

	@Override
	protected boolean askQuery(DataQuery q) {
		if (q instanceof DataBounds) {
			CSPParameter p = (CSPParameter) q.getData()[0];
			if (p instanceof Enumeration) {
				IntVar v = var(current(), p);
				((DataBounds) q).setLb(valueOf(p, v.getLB()));
				((DataBounds) q).setUb(valueOf(p, v.getUB()));
			}
			else {
				int[] b = askVariableBounds(p);
				((DataBounds) q).setLb(Integer.valueOf(b[0]));
				((DataBounds) q).setUb(Integer.valueOf(b[1]));
			}
			return current().consistent;
		}
		if (q instanceof DataValues) {
			CSPParameter p = (CSPParameter) q.getData()[0];
			((DataValues) q).setIterator(values(p));
			return current().consistent;
		}
		if (q instanceof DataProblemSolution) {
			if (solution == null && !solveCSP()) {
				((DataProblemSolution) q).setMore(false);
				return false;
			}
			for (Map.Entry<CSPParameter, Object> e : solution.entrySet())
				((DataProblemSolution) q).setSolution(e.getKey().getId(), e.getValue());
			((DataProblemSolution) q).setMore(moreSolutions);
			return true;
		}
		if (q instanceof DataExistSolution) {
			Model m = build(null);
			boolean exists = m.consistent && m.solver.findSolution();
			((DataExistSolution) q).setExistSolution(exists);
			return true;
		}
		if (q instanceof NumberOfSolutions) {
			NumberOfSolutions nos = (NumberOfSolutions) q;
			if (nos.isAskSingleton()) {
				Data d = nos.getData()[0];
				if (d.isConstant() || !(d instanceof CSPParameter)) {
					nos.setIsSingleton(d.isConstant());
					return true;
				}
				CSPParameter p = (CSPParameter) d;
				Model m = build(null);
				if (!m.consistent || !m.solver.findSolution()) {
					nos.setIsSingleton(false);
					return true;
				}
				int value = var(m, p).getValue();
				// singleton if no solution gives it another value
				Model other = build(null);
				other.solver.post(IntConstraintFactory.arithm(var(other, p), "!=", value));
				nos.setIsSingleton(!other.solver.findSolution());
				return true;
			}
			Model m = build(null);
			long count = 0;
			if (m.consistent) {
				SearchMonitorFactory.limitSolution(m.solver, MAX_COUNTED_SOLUTIONS);
				count = m.solver.findAllSolutions();
			}
			nos.setNumberOfSolutions(count);
			return true;
		}
		return super.askQuery(q);
	}

	@Override
	public int getNumberOfParameters() {
		return parameters.size();
	}

	@Override
	public int getNumberOfConstraints() {
		return constraints.size();
	}

	@Override
	public String toString() {
		String s = "Choco 3 solver: " + parameters.size() + " parameters, " + constraints.size() + " constraints";
		if (solution != null)
			s += ", solved";
		return s + "\n";
	}
}
