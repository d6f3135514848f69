/*
 * A resource whose level is changed by instantaneous events: a production adds its amount to the
 * level, a consumption takes it away, and the level keeps the change until the next event. Each
 * timeline has an availability range [min, max] the level must stay within; the level is 0 at the
 * origin. Amounts are ground or parametric (integer variables of the data manager): a level that
 * depends on parametric amounts becomes a new variable bound to them by a linear constraint posted
 * through the domain, as the reusable resource does for its sums. Levels above the maximum are
 * overflow flaws, levels below the minimum underflow flaws.
 */
package esa.esoc.hso.osa.apsi.components.resource.consumable;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameter;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataElementType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.RelationTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineConsistencyQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IIntegerVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Consumable resource: productions and consumptions ({@link Allocation}s)
 * occurring at time instants change the resource level, which must stay within
 * the availability range of each timeline.
 */
public class ConsumableResource extends Resource {

	/** minimum availability of each timeline, by timeline id */
	private HashMap<Integer, Integer> minCapacities;

	/** maximum availability of each timeline, by timeline id */
	private HashMap<Integer, Integer> maxCapacities;

	/** synchronizations whose reference is an allocation of this component, by timeline super id */
	protected Map<Integer, List<Integer>> alloc_sync_table;

	/**
	 * Registers the one decision type enumeration and the consistency feature type with the
	 * superclass. The two capacity maps start empty and are filled only by setCapacity, either
	 * directly or through getCapacity reading a timeline's knowledge.
	 */
	public ConsumableResource(DomainManager manager) {
		super(manager,
				new Class[] {ConsumableResourceComponentDecisionType.class},
				null,
				ConsumableResourceConsistencyFeatureType.class);
		minCapacities = new HashMap<Integer, Integer>();
		maxCapacities = new HashMap<Integer, Integer>();
	}

	/**
	 * Every timeline needs its availability range, set by
	 * {@link #setCapacity(int, int, Timeline)} or given as the Integer[]{min,max}
	 * knowledge of the timeline under this class.
	 */
	@Override
	public boolean init() {
		// getCapacity has a side effect here: a range given only as Integer[] knowledge on the
		// timeline is registered through setCapacity during this loop. So init both checks and
		// completes the capacity maps. Symbolic timelines are skipped. The first concrete timeline
		// with no range makes init return false.
		for (Element e : Elements)
			if ((e instanceof Timeline) && !e.isSymbolic() && getCapacity((Timeline) e) == null)
				return false;
		return true;
	}

	/**
	 * Nothing is released: the capacity maps and the consistency features added by setCapacity
	 * stay in place.
	 */
	@Override
	public boolean dispose() {
		return true;
	}

	/**
	 * Sets the availability range of a timeline.
	 *
	 * @param min the minimum level
	 * @param max the maximum level
	 * @param tl the timeline
	 */
	public void setCapacity(int min, int max, Timeline tl) {
		// Presence is tested on the maximum map only, because setCapacity is the only writer and
		// always fills both maps together. Setting a range twice throws instead of overwriting.
		// getCapacity relies on this, since it calls setCapacity only when the maps have no entry.
		if (maxCapacities.get(tl.getId()) != null)
			throw new ResourceComponentRuntimeException("Attempt to re-set the availability for the timeline " + tl.getLabel());
		// min equal to max is accepted. For example, [0,0] admits only allocations whose running
		// sum is back to 0 at every transition.
		if (min > max)
			throw new ResourceComponentRuntimeException("Empty availability [" + min + "," + max + "] for the timeline " + tl.getLabel());
		// The range is recorded in three places: an Availability consistency feature appended to
		// ConsistencyFeatures, the two maps read by every check in this class, and
		// Integer[]{min,max} knowledge on the timeline under this class. The knowledge is the form
		// that getCapacity and finalizeElementImport read back.
		Availability av = (Availability) createConsistencyFeature(ConsumableResourceConsistencyFeatureType.CAPACITY);
		av.setMinimum(new GroundResourceLevel(min, this));
		av.setMaximum(new GroundResourceLevel(max, this));
		av.setRefernceTimeline(tl);
		minCapacities.put(tl.getId(), min);
		maxCapacities.put(tl.getId(), max);
		// The knowledge is written back in the same Integer[] shape that getCapacity and
		// finalizeElementImport expect. An element imported with it therefore gets the same range.
		tl.setSolverSpecificKnowledge(ConsumableResource.class, new Integer[] {Integer.valueOf(min), Integer.valueOf(max)});
		ConsistencyFeatures.add(av);
	}

	/**
	 * @return the availability range {min, max} of the timeline, null if none is
	 *         known. A range given only as knowledge of the timeline is
	 *         registered on first use.
	 */
	public int[] getCapacity(Timeline tl) {
		// This is the lazy path. With no registered range, the timeline's knowledge is read.
		// Anything other than an Integer[] (including none) gives null. An Integer[] needs at
		// least two entries and is registered through setCapacity, so the maps hold it from then
		// on.
		if (maxCapacities.get(tl.getId()) == null) {
			Object ssk = tl.getSolverSpecificKnowledge(ConsumableResource.class);
			if (!(ssk instanceof Integer[]))
				return null;
			Integer[] cap = (Integer[]) ssk;
			setCapacity(cap[0].intValue(), cap[1].intValue(), tl);
		}
		// A fresh array is built on every call, so a caller may change it without touching the
		// stored range.
		return new int[] {minCapacities.get(tl.getId()).intValue(), maxCapacities.get(tl.getId()).intValue()};
	}

	/**
	 * This is the variant used by the level computation and the queries, which cannot proceed
	 * without a range. A missing range throws instead of returning null.
	 */
	private int[] capacityOf(Timeline tl) {
		int[] cap = getCapacity(tl);
		if (cap == null)
			throw new ResourceComponentRuntimeException("No availability set for the timeline " + tl.getLabel());
		return cap;
	}

	/**
	 * @return the signed change of level of the allocation when it is known
	 *         (ground amount, constant or assigned parameter), null when it
	 *         depends on a parameter still to be fixed
	 */
	private Integer groundDelta(Allocation a) {
		// Three cases give a known change. A ground value returns its stored amount unchanged,
		// without applying factor. An assigned external value and a constant are multiplied by
		// factor. For example, a consumption (factor -1) whose external function returns 7 gives
		// -7. Only an unassigned, non-constant parameter gives null.
		Data d = a.getParametricAmount();
		if (d == null) {
			if (a.getValue() instanceof GroundResourceLevel)
				return Integer.valueOf(((GroundResourceLevel) a.getValue()).getAmount());
			throw new ComponentRuntimeException("Unknown value for allocation " + a);
		}
		// An AssignableObject must already hold an Integer. Unassigned or wrongly typed values
		// throw instead of being treated as parametric.
		if (d instanceof AssignableObject) {
			if (d.getValue() == null)
				throw new ComponentRuntimeException("Timeline Extraction. Unassigned external function to " + d);
			if (!(d.getValue() instanceof Integer))
				throw new ComponentRuntimeException("Timeline Extraction. Wrong external function return type to " + d + ". Must be an Integer.");
			return Integer.valueOf(a.factor * ((Integer) d.getValue()).intValue());
		}
		// Constants are read as Number and truncated by intValue. Falling through to null tells
		// callers to use bounds (areCumulativeEffectsInconsistent) or a linear constraint
		// (computeTimeline).
		if (d.isConstant())
			return Integer.valueOf(a.factor * ((Number) d.getValue()).intValue());
		return null;
	}

	/**
	 * The level at each transition is the sum of the changes of the allocations
	 * at that transition and at all the previous ones.
	 */
	@Override
	public boolean computeTimeline(Timeline tl) {
		// The range is fetched before any value is written, so a timeline without one throws with
		// its levels untouched.
		int[] cap = capacityOf(tl);
		BasicTimeline btl = (BasicTimeline) tl;

		// sum and the parameter lists are never reset inside the loop, so each level is cumulative
		// over all transitions up to k. For example, +5 at transition 0 and -3 at transition 1
		// give levels 5 and 2.
		int sum = 0;
		ArrayList<Numeric> pars = new ArrayList<Numeric>();
		ArrayList<Integer> factors = new ArrayList<Integer>();

		for (int k = 0; k <= btl.getLastTransitionIndex(); k++) {
			// A transition with no reference decisions returns null. Its level is still written
			// and equals the previous cumulative value.
			ComponentDecision[] decs = btl.getReferenceDecisionAt(k);
			if (decs != null) {
				for (ComponentDecision dec : decs) {
					// The cast assumes that the reference decisions of this component's timelines
					// are Allocations.
					Allocation a = (Allocation) dec;
					Integer delta = groundDelta(a);
					if (delta != null)
						sum += delta.intValue();
					else {
						pars.add((Numeric) a.getParametricAmount());
						factors.add(Integer.valueOf(a.factor));
					}
				}
			}

			// Once any parametric amount has appeared, every later level is parametric too,
			// because pars only grows. A ground level outside [min,max] is still written, only
			// flagged inconsistent. For example, range [0,10] with sum 12.
			if (pars.isEmpty()) {
				GroundResourceLevel level = new GroundResourceLevel(sum, this);
				if (sum > cap[1] || sum < cap[0])
					level.setInconsistent(true);
				btl.setValueAt(k, level);
			}
			else {
				// level = sum + sum_i factor_i * par_i
				Numeric value = (Numeric) domainManager.getDataManager().createElement(DataElementType.INTEGER_VARIABLE);
				// Each parametric level gets its own fresh integer variable, named from its id and
				// initialised by the parameter manager before it enters the constraint.
				value.setName("?l_" + value.getId());
				((CSPParameterManager) domainManager.getDataManager()).initData(value);

				// The level is tied to its parameters by an equality whose coefficient array
				// carries one entry per term plus, only when sum is non-zero, a trailing constant
				// -sum. For example, sum 4 and one consumption parameter q (factor -1) give terms
				// {value, q} and coefficients {1, 1, -4}, that is value + q - 4 = 0, so value = 4
				// - q.
				LinearParameterConstraint constr = (LinearParameterConstraint) domainManager.getDataManager().createAssertion(DataConstraintType.LINEAR_CONSTRAINT);
				CSPParameter[] terms = new CSPParameter[pars.size() + 1];
				int[] consts = new int[(sum != 0) ? pars.size() + 2 : pars.size() + 1];
				terms[0] = value;
				consts[0] = 1;
				for (int i = 0; i < pars.size(); i++) {
					terms[i + 1] = pars.get(i);
					consts[i + 1] = -factors.get(i).intValue();
				}
				if (sum != 0)
					consts[consts.length - 1] = -sum;
				constr.setConstraint(LinearConstraintType.Equals, terms, consts);

				// The constraint is wrapped in a data meta-assertion generated by this component
				// and referring to the timeline. It is kept among the timeline's extraction
				// relations so it can be posted below and deleted again on failure.
				DecisionParameterConstraint dpc = (DecisionParameterConstraint) domainManager.createMetaAssertion(RelationTypes.DATA);
				dpc.setAssertion(constr);
				dpc.setGenerator(this);
				dpc.setReferenceElement(tl);

				// The level variable is registered for deletion with the timeline. levelBounds
				// later reads its current bounds for the consistency and flaw queries.
				btl.setValueAt(k, new ResourceLevel(value, this));
				btl.addTimelineExtractionRelations(dpc);
				btl.addElementsToBeDeletedWhenDisposed(value);
			}
		}

		// enforce the relations binding the parametric levels
		if (btl.getTimelineExtractionRelations().isEmpty())
			return true;
		// All extraction relations of the timeline are posted in a single addRetract call, and
		// true is returned when it succeeds. If posting fails, everything this extraction created
		// is undone in order: the meta-assertions are deleted and the list cleared, the level
		// variables deleted, and the element references cleared. Then false reports that the
		// timeline could not be extracted.
		if (domainManager.addRetract(null, null, btl.getTimelineExtractionRelations(), null))
			return true;
		domainManager.deleteMetaAssertion(btl.getTimelineExtractionRelations());
		btl.getTimelineExtractionRelations().clear();
		domainManager.getDataManager().deleteElement(btl.getElementsToBeDeleted());
		btl.clearElementReferences();
		return false;
	}

	/**
	 * @return the {lb, ub} of a level value
	 */
	private int[] levelBounds(Value v) {
		// Ground levels, external values and constants all give a single point [v,v]. Only a real
		// variable costs a BOUNDS query to the data manager, and the answer is whatever lower and
		// upper bound the solver currently holds.
		if (v instanceof GroundResourceLevel)
			return new int[] {((GroundResourceLevel) v).getAmount(), ((GroundResourceLevel) v).getAmount()};
		Data d = ((ResourceLevel) v).getValue();
		if (d instanceof AssignableObject) {
			if (!(d.getValue() instanceof Integer))
				throw new ComponentRuntimeException("Timeline Query. Unassigned or not integer external function " + d);
			int val = ((Integer) d.getValue()).intValue();
			return new int[] {val, val};
		}
		if (d.isConstant()) {
			int val = ((Number) d.getValue()).intValue();
			return new int[] {val, val};
		}
		DataBounds q = (DataBounds) domainManager.getDataManager().createElementQuery(DataDefaultElementQueryType.BOUNDS);
		q.setData(d);
		domainManager.getDataManager().askQuery(q);
		// The query's bounds are cast to Integer, so level variables must be integer-valued.
		return new int[] {((Integer) q.getLb()).intValue(), ((Integer) q.getUb()).intValue()};
	}

	private void checkKnown(Timeline tl) {
		// The membership test runs only when protect_execution is set. Otherwise any timeline is
		// accepted here.
		if (protect_execution && !getElements().contains(tl))
			throw new ResourceComponentRuntimeException("Unknown Timeline " + tl);
	}

	@Override
	public boolean askQuery(AssertionQuery q) {
		// Assertion queries are not handled. Returning false tells the caller this component did
		// not answer.
		return false;
	}

	@Override
	public boolean askQuery(ElementQuery q) {

		// A consistency query starts as consistent. A timeline not yet extracted counts as
		// inconsistent. Otherwise each level's whole bound interval must fit inside [min,max]. For
		// example, a level with bounds [3,12] against [0,10] fails even though 3 is allowed.
		// Returning true means only that the query was answered.
		if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)) {
			TimelineConsistencyQuery tcq = (TimelineConsistencyQuery) q;
			Timeline tl = tcq.getTimeline();
			checkKnown(tl);
			tcq.setConsistent(true);
			if (!tl.isExtracted()) {
				tcq.setConsistent(false);
				return true;
			}
			int[] cap = capacityOf(tl);
			for (Value v : tl.getValues()) {
				int[] b = levelBounds(v);
				if (b[1] > cap[1] || b[0] < cap[0]) {
					tcq.setConsistent(false);
					return true;
				}
			}
			return true;
		}

		// An unextracted timeline yields exactly one extraction flaw. Otherwise both ends of each
		// level are tested separately. A wide level, for example [-2,12] against [0,10], gives
		// both an overflow and an underflow flaw over the same span.
		if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)) {
			TimelineFlawsQuery tfq = (TimelineFlawsQuery) q;
			Timeline tl = tfq.getTimeline();
			checkKnown(tl);
			ArrayList<TimelineFlaw> flaws = new ArrayList<TimelineFlaw>();
			if (!tl.isExtracted()) {
				flaws.add(new TimelineExtractionFlaw(this, tl));
			}
			else {
				int[] cap = capacityOf(tl);
				List<Value> vals = tl.getValues();
				for (int i = 0; i < vals.size(); i++) {
					// the level holds from transition i to the next one, to the end for the last one
					int end = (i < vals.size() - 1) ? i + 1 : -1;
					int[] b = levelBounds(vals.get(i));
					if (b[1] > cap[1])
						flaws.add(new ResourceOverflowFlaw(tl, i, end, vals.get(i), this));
					if (b[0] < cap[0])
						flaws.add(new ResourceUnderflowFlaw(tl, i, end, vals.get(i), this));
				}
			}
			// The array is set even when empty, so an empty result on an extracted timeline means
			// the levels fit.
			tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
			return true;
		}

		// These six query types go to the superclass's default handling. Any other type returns
		// false, unanswered.
		if (q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_BOUNDS) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_BOUNDS) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_VALUES) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_VALUES) ||
				q.getType().equals(TimelineDefaultQueryTypes.EXIST_SOLUTION) ||
				q.getType().equals(TimelineDefaultQueryTypes.SOLUTION))
			return askDeafultQuery(q);

		return false;
	}

	private static boolean isConsumption(Assertion a) {
		// Each direction has three variants: plain, static and symbolic. Every consumption variant
		// is what later gets factor -1.
		return a.getType().equals(ConsumableResourceComponentDecisionType.CONSUMPTION) ||
				a.getType().equals(ConsumableResourceComponentDecisionType.STATIC_CONSUMPTION) ||
				a.getType().equals(ConsumableResourceComponentDecisionType.SYMBOLIC_CONSUMPTION);
	}

	private static boolean isStatic(Assertion a) {
		return a.getType().equals(ConsumableResourceComponentDecisionType.STATIC_PRODUCTION) ||
				a.getType().equals(ConsumableResourceComponentDecisionType.STATIC_CONSUMPTION);
	}

	private static boolean isSymbolicType(Assertion a) {
		return a.getType().equals(ConsumableResourceComponentDecisionType.SYMBOLIC_PRODUCTION) ||
				a.getType().equals(ConsumableResourceComponentDecisionType.SYMBOLIC_CONSUMPTION);
	}

	/**
	 * Gives each new allocation its direction (consumptions have factor -1) and
	 * its time instant (static ones a static instant, symbolic ones a symbolic
	 * instant); symbolic allocations also get a symbolic amount variable.
	 */
	@Override
	protected void finalizeAssertionFactory(Assertion... assertions) {
		// The first pass counts how many allocations need each kind of temporal element, so each
		// kind is created in one batch call. Symbolic ones are marked symbolic already here. For
		// example, [PRODUCTION, STATIC_CONSUMPTION, SYMBOLIC_PRODUCTION] gives real=1, statics=1,
		// symbolic=1.
		int real = 0, statics = 0, symbolic = 0;
		for (Assertion a : assertions) {
			if (isSymbolicType(a)) {
				symbolic++;
				a.setSymbolic(true);
			}
			else if (isStatic(a))
				statics++;
			else
				real++;
		}
		// A kind with a zero count creates nothing and leaves its array null. The second pass
		// indexes only the arrays whose count was positive.
		Element[] ti = (real > 0) ? ((STPTemporalModule) temporalReasoner).createElement(TemporalElementType.INSTANT, real) : null;
		Element[] sti = (statics > 0) ? ((STPTemporalModule) temporalReasoner).createElement(TemporalElementType.STATIC_INSTANT, statics) : null;
		Element[] symi = (symbolic > 0) ? ((STPTemporalModule) temporalReasoner).createElement(TemporalElementType.SYMBOLIC_INSTANT, symbolic) : null;
		// Each symbolic allocation also gets a fresh symbolic integer variable as its amount,
		// created in the same batch fashion.
		Element[] pars = (symbolic > 0) ? ((CSPParameterManager) parameterReasoner).createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, symbolic) : null;

		// The counters are reset and reused as indices into the batches, which are handed out in
		// the same order the first pass counted them.
		real = 0;
		statics = 0;
		symbolic = 0;
		for (Assertion as : assertions) {
			Allocation a = (Allocation) as;
			// factor is the sign applied to parametric amounts everywhere in this class: -1 for
			// consumptions, +1 for productions.
			a.factor = isConsumption(a) ? -1 : 1;
			Element te;
			if (isSymbolicType(a)) {
				te = symi[symbolic];
				Numeric par = (Numeric) pars[symbolic];
				par.setName("?q");
				((CSPParameterManager) parameterReasoner).initData(par);
				a.setEventValue((IIntegerVariable) par);
				symbolic++;
			}
			else if (isStatic(a))
				te = sti[statics++];
			else
				te = ti[real++];
			// The link is made both ways: the allocation gets its instant, and the instant records
			// the allocation and this component as its generator.
			a.setTemporalElement((TimeInstant) te);
			te.setReferenceAssertion(a);
			te.setGenerator(this);
		}
	}

	@Override
	protected void finalizeElementImport(Element element) {
		// An imported element carrying Integer[] knowledge is treated as a timeline and its range
		// registered. setCapacity throws if that timeline already has one.
		Object ssk = element.getSolverSpecificKnowledge(ConsumableResource.class);
		if (ssk instanceof Integer[])
			setCapacity(((Integer[]) ssk)[0].intValue(), ((Integer[]) ssk)[1].intValue(), (Timeline) element);
	}

	/**
	 * None of the addition and retraction hooks adds meta-assertions. The array forms return two
	 * empty rows, and the list forms an empty list.
	 */
	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {
		return (new MetaAssertion[2][0]);
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		return (new MetaAssertion[2][0]);
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add, Assertion[] ret) {
		return (new MetaAssertion[2][0]);
	}

	/**
	 * This is the list form of the hook, and it returns an empty list, with no rows at all.
	 */
	@Override
	protected List<List<? extends MetaAssertion>> finalizeAddition(List<? extends Assertion> ass) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeRetraction(List<? extends Assertion> ass) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAdditionRetraction(List<? extends Assertion> add,
			List<? extends Assertion> ret) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	/**
	 * The effects of allocations happening together are inconsistent when
	 * their total change of level leaves the availability range. Parametric
	 * amounts count with the bound that brings the level furthest out.
	 */
	@Override
	public boolean areCumulativeEffectsInconsistent(ArrayList<ComponentDecision> values, BasicTimeline tl) {
		// The group's total change is bounded as an interval, using long sums so many int amounts
		// cannot overflow. For a parametric amount, multiplying by factor -1 swaps the bounds,
		// hence the min and max. For example, range [0,10], +4 ground and a consumption of q in
		// [0,6] give lo 0 and hi -6, so the totals are [-2,4] and the group is inconsistent. A
		// null list counts as no change, [0,0].
		int[] cap = capacityOf(tl);
		long min = 0, max = 0;
		if (values != null) {
			for (ComponentDecision dec : values) {
				Allocation a = (Allocation) dec;
				Integer delta = groundDelta(a);
				if (delta != null) {
					min += delta.intValue();
					max += delta.intValue();
				}
				else {
					int[] b = levelBounds(a.getValue());
					long lo = (long) a.factor * b[0];
					long hi = (long) a.factor * b[1];
					min += Math.min(lo, hi);
					max += Math.max(lo, hi);
				}
			}
		}
		return max > cap[1] || min < cap[0];
	}

	/**
	 * Copies the value of allocation a into the new allocation n, using the
	 * cloned data element when the amount is parametric.
	 */
	private void copyAmount(Allocation a, Allocation n, Element new_par) {
		// A ground amount is passed as its magnitude. A parametric one is replaced by the copy
		// made in copyAssertions. If the copy is neither Numeric nor AssignableObject, no value is
		// set.
		if (a.getValue() instanceof GroundResourceLevel)
			n.setEventValue(Math.abs(((GroundResourceLevel) a.getValue()).getAmount()));
		else if (new_par instanceof Numeric)
			n.setEventValue((IIntegerVariable) new_par);
		else if (new_par instanceof AssignableObject)
			n.setEventValue((AssignableObject) new_par);
	}

	/**
	 * Cloning and instantiation share this method. Parametric amounts are gathered in assertion
	 * order and copied in one batch. The second loop takes the copies back through counter_pars,
	 * which advances only for parametric allocations. For example, [ground, p1, p2] takes nothing
	 * for the first, then new_pars[0] and new_pars[1].
	 */
	private List<Assertion> copyAssertions(List<? extends Assertion> as, Map<? extends Element, ? extends Element> matching,
			boolean instantiate) {
		List<Element> pars = new ArrayList<Element>();
		for (Assertion a : as)
			if (((Allocation) a).getParametricAmount() != null)
				pars.add(((Allocation) a).getParametricAmount());
		List<Element> new_pars = null;
		if (!pars.isEmpty())
			new_pars = instantiate ? parameterReasoner.instantiateElements(pars) : parameterReasoner.cloneElement(pars);

		List<Assertion> new_ass = new ArrayList<Assertion>();
		int counter_pars = 0;
		for (Assertion a : as) {
			ConsumableResourceComponentDecisionType type = (ConsumableResourceComponentDecisionType) a.getType();
			// Instantiation turns a symbolic allocation into the plain type of the same direction.
			// Cloning keeps the type as it is.
			if (instantiate && isSymbolicType(a))
				type = isConsumption(a) ? ConsumableResourceComponentDecisionType.CONSUMPTION : ConsumableResourceComponentDecisionType.PRODUCTION;
			Allocation n = (Allocation) createAssertion(type);
			n.setLabel(a.getLabel());
			n.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			n.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());
			// For a static allocation, the occurrence of the original's static instant is copied
			// onto the new allocation's own static instant.
			if (isStatic(a))
				((IStaticTimeInstant) n.getTemporalElement()).setOccurrence(((IStaticTimeInstant) ((Allocation) a).getTemporalElement()).getOccurrence());

			Element new_par = null;
			if (((Allocation) a).getParametricAmount() != null)
				new_par = new_pars.get(counter_pars++);
			copyAmount((Allocation) a, n, new_par);

			// Each scope element is mapped through the matching when one is given, otherwise kept.
			// An element missing from the matching gets whatever the map's get returns for it.
			Element[] scope = a.getScope();
			Element[] new_scope = new Element[scope.length];
			for (int j = 0; j < scope.length; j++)
				new_scope[j] = (matching != null) ? matching.get(scope[j]) : scope[j];
			n.setScope(new_scope);
			new_ass.add(n);
		}
		return new_ass;
	}

	@Override
	public List<Assertion> cloneAssertion(List<? extends Assertion> as, Map<? extends Element, ? extends Element> matching) {
		return copyAssertions(as, matching, false);
	}

	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as, Map<? extends Element, ? extends Element> correspondance) {
		return copyAssertions(as, correspondance, true);
	}

	@Override
	public boolean importSolution(Solution s, SolutionImportPolicy policy, Map<ReasonerEntity, ReasonerEntity> matching) {
		// Solutions are not imported by this component.
		return false;
	}

	/**
	 * @return the amount (magnitude) of the allocation when known, null when
	 *         it is a parameter still to be fixed
	 */
	private Integer knownAmount(Allocation a) {
		// Only the magnitude is returned because callers compare direction separately through
		// factor. For example, a ground delta of -5 gives 5.
		Integer d = groundDelta(a);
		return (d == null) ? null : Integer.valueOf(Math.abs(d.intValue()));
	}

	@Override
	public Map<ComponentDecision, Map<Synchronization, List<Relation>>> collectSynchronizations(List<ComponentDecision> decisions) {
		// The relevant synchronizations are found by the decision's first timeline super id, then
		// filtered by direction. In the result, a synchronization mapped to null applies
		// unconditionally, one mapped to a list applies once those relations hold, and an absent
		// one does not apply. A decision with no applicable synchronization maps to null rather
		// than an empty map.
		Map<ComponentDecision, Map<Synchronization, List<Relation>>> ret = new HashMap<ComponentDecision, Map<Synchronization, List<Relation>>>();
		DecisionDomainTheory dt = (DecisionDomainTheory) domainManager.getDomainTheory();
		DataCompatibility query = null;

		for (ComponentDecision decision : decisions) {
			Allocation dec = (Allocation) decision;
			Timeline timeline = (Timeline) dec.getScope()[0];
			Map<Synchronization, List<Relation>> map_sync = new HashMap<Synchronization, List<Relation>>();
			List<Integer> syncs = (alloc_sync_table != null) ? alloc_sync_table.get(timeline.getSuperId()) : null;
			if (syncs != null) {
				Integer dec_amount = knownAmount(dec);
				for (Integer id : syncs) {
					DDLSynchronization sync = (DDLSynchronization) dt.getSynchronization(id.intValue());
					Allocation ref = (Allocation) sync.getReference();
					// productions trigger the synchronizations of productions, consumptions those of consumptions
					if (ref.factor != dec.factor)
						continue;
					// A parametric reference amount matches any amount. Two known amounts must be
					// equal: 5 and 5 match, 5 and 3 do not. A known reference against a parametric
					// decision is settled by the GENERALIZATION query below.
					Integer ref_amount = knownAmount(ref);
					if (ref_amount == null)
						map_sync.put(sync, null);
					else if (dec_amount != null) {
						if (dec_amount.equals(ref_amount))
							map_sync.put(sync, null);
					}
					else {
						// A single query object is created lazily and reused for every pair in the
						// call, with first and second reset each time.
						if (query == null)
							query = (DataCompatibility) parameterReasoner.createElementQuery(DataDefaultElementQueryType.GENERALIZATION);
						query.setFirst(ref_amount);
						query.setSecond(dec.getParametricAmount());
						parameterReasoner.askQuery(query);
						// ALWAYS applies the synchronization unconditionally. MAY_BE applies it
						// with an equality binding the decision's amount to the reference amount.
						// Any other result leaves the synchronization out.
						if (query.getResult() == DataCompatibility.ALWAYS)
							map_sync.put(sync, null);
						else if (query.getResult() == DataCompatibility.MAY_BE) {
							List<Relation> rels = new ArrayList<Relation>();
							DataRelation dr = (DataRelation) getDomainManager().createMetaAssertion("DATA_EQUALS");
							dr.setTerms(dec.getParametricAmount(), ref_amount);
							rels.add(dr);
							map_sync.put(sync, rels);
						}
					}
				}
			}
			ret.put(decision, map_sync.isEmpty() ? null : map_sync);
		}
		return ret;
	}

	/**
	 * Two allocations unify when they go the same way and their amounts can
	 * be equal: a parametric amount of the second one is bound to the amount
	 * or to the bounds of the first one.
	 */
	@Override
	public Relation[] getUnifyRelations(ComponentDecision toUnify, ComponentDecision toBeUnifiedWith) {
		// null means the two allocations cannot unify, an empty array means they unify with
		// nothing added, and otherwise the returned relations must hold. Opposite directions never
		// unify. Two known amounts unify only when equal. A known first amount fixes the second's
		// parameter to it.
		Allocation a1 = (Allocation) toUnify;
		Allocation a2 = (Allocation) toBeUnifiedWith;
		if (a1.factor != a2.factor)
			return null;
		ArrayList<Relation> ret = new ArrayList<Relation>();
		Integer v1 = knownAmount(a1);
		Integer v2 = knownAmount(a2);
		if (v1 != null && v2 != null)
			return v1.equals(v2) ? new Relation[0] : null;
		if (v1 != null) {
			DataRelation dr = (DataRelation) getDomainManager().createMetaAssertion("DATA_EQUALS");
			dr.setTerms(a2.getParametricAmount(), v1);
			ret.add(dr);
		}
		else {
			// With a parametric first amount, a known second amount must lie in the first's
			// domain: with the first in [2,8], 5 gives an empty array and 9 gives null. Two
			// parametric amounts are not equated. Instead, the second is bounded by the first's
			// domain limits.
			IIntegerVariable p1 = (IIntegerVariable) a1.getParametricAmount();
			if (v2 != null) {
				if (v2.intValue() < p1.getMinValue() || v2.intValue() > p1.getMaxValue())
					return null;
			}
			else {
				DataRelation lo = (DataRelation) getDomainManager().createMetaAssertion("GREATER_EQUALS");
				lo.setTerms(a2.getParametricAmount(), p1.getMinValue());
				ret.add(lo);
				DataRelation hi = (DataRelation) getDomainManager().createMetaAssertion("LESS_EQUALS");
				hi.setTerms(a2.getParametricAmount(), p1.getMaxValue());
				ret.add(hi);
			}
		}
		return ret.toArray(new Relation[ret.size()]);
	}

	@Override
	public void setDomainTheory(DomainTheory dt) {
		// The table is rebuilt from scratch on each call. Only DDL synchronizations whose
		// reference is an Allocation of this component are kept. Each is filed under the super id
		// of the theory's timeline for every timeline in the reference scope, so a reference over
		// two timelines is listed under both keys.
		alloc_sync_table = new HashMap<Integer, List<Integer>>();
		List<Synchronization> syncs = ((DecisionDomainTheory) dt).getSynchronizations();
		for (Synchronization s : syncs) {
			if (!(s instanceof DDLSynchronization))
				continue;
			DDLSynchronization sync = (DDLSynchronization) s;
			if (!(sync.getReference() instanceof Allocation) || !sync.getReference().getReasoner().equals(this))
				continue;
			for (Element ref_tl : sync.getReference().getScope()) {
				Integer key = Integer.valueOf(dt.getTimeline((Timeline) ref_tl).getSuperId());
				List<Integer> ids = alloc_sync_table.get(key);
				if (ids == null) {
					ids = new ArrayList<Integer>();
					alloc_sync_table.put(key, ids);
				}
				ids.add(Integer.valueOf(sync.getId()));
			}
		}
	}

	@Override
	public int isRelationVerified(ComponentDecision[] reference_decision, DataRelation r, ComponentDecision[] target_decision) {
		// Only the first target decision is checked. Its known magnitude, or else its parametric
		// amount, goes into a COMPATIBILITY query against the relation's constraint, and the
		// query's result code is returned unchanged.
		DataCompatibility query = (DataCompatibility) parameterReasoner.createElementQuery("COMPATIBILITY");
		query.setConstraint((DataConstraint) r.getAssertion());
		Allocation target = (Allocation) target_decision[0];
		Integer amount = knownAmount(target);
		if (amount != null)
			query.setFirst(amount);
		else
			query.setFirst(target.getParametricAmount());
		parameterReasoner.askQuery(query);
		return query.getResult();
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els) {
		// The instantiation, assignment and lifting hooks all return null.
		return null;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els, List<Object> values) {
		return null;
	}

	@Override
	public List<Element> assignVariables(List<? extends Element> els, List<Object> o) {
		return null;
	}

	@Override
	public List<Element> liftVariables(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Element> liftConstants(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> as) {
		return null;
	}

	public static String getVersion() {
		// The static descriptors name this component's version and the enumeration classes it
		// declares. Most are given by canonical name, while the element enumeration is a fixed
		// class name string.
		return new String("Consumable Resource v3.0");
	}

	public static String[] getAllElementEnumerations() {
		return new String[] {"esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure"};
	}

	public static String[] getAllAssertionEnumerations() {
		return new String[] {ConsumableResourceComponentDecisionType.class.getCanonicalName()};
	}

	public static String[] getAllElementQueryEnumerations() {
		return new String[] {TimelineDefaultQueryTypes.class.getCanonicalName()};
	}

	public static String[] getAllConsistencyFeatureEnumerations() {
		return new String[] {ConsumableResourceConsistencyFeatureType.class.getCanonicalName()};
	}
}
