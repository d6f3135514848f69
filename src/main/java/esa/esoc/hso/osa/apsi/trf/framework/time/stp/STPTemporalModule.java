/*
 * Wraps a simple temporal problem network as a temporal module. Each constructor registers the
 * element, assertion and query types, then createNetwork builds the chosen solver over origin O
 * and horizon H and creates two constant instants, labelled Origin and Horizon, at time-point ids
 * 0 and 1. The constructors differ only in how O and H arrive: raw longs, TRFTime values converted
 * with a time scale, or TRFDate values converted with a time zone. Each also sets the matching
 * timestamp and interval formats. copyModule rebuilds an empty module of the same kind, clone
 * copies elements, constraints and solver state with their ids, and cloneAssertion copies a list
 * of constraints inside this module.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.TemporalProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeIntervalFormat;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeScale;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeStampFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module whose elements are time instants and intervals, plain or static, and whose assertions are
 * SimpleDistanceConstraint or TemporalDistanceConstraint objects; other types are rejected under
 * protect_execution or ignored otherwise.
 *
 * Extends the framework temporal module, which supplies the element list Elements, getAssertions,
 * the source and sink instants and createElementQuery used below.
 *
 * Adds the STP compatibility checks on top of TRFTemporalModule, whose getDistance, getBounds,
 * checkIntersection and ThreeWayAnd helpers do the range arithmetic used here.
 */
public class STPTemporalModule extends TRFTemporalModule implements Cloneable {

	/**
	 * Used by createNetwork to report a failure to create the origin and horizon instants before
	 * the process exits.
	 */
	public Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Horizon and origin in solver units, stored after any scale or zone conversion; clone hands
	 * them to the new shell module.
	 */
	private long H;
	private long O;

	/**
	 * Time-point count given at construction; it is passed to every solver constructor except
	 * D_APSPNetwork's and reused by copyModule.
	 */
	private int num_tp;

	/**
	 * Chosen by exact class in createNetwork; it stays null in a shell built with numTp -1 until
	 * clone assigns a solver copy.
	 */
	public STPSolver solver;

	private Assertion[] solutionExtractionConstraints = null;

	/**
	 * Unformatted constructor that always uses APSPNetwork; temporal_data_type is not set here, so
	 * it keeps the value the superclass leaves.
	 */
	public STPTemporalModule(long O, long H, int numTp) {

		super(new Class[] { Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType") },
				new Class[] {
						Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType") },
				getTqTypes(APSPNetwork.class),
				new Class[] { Reasoner
						.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType") });

		createNetwork(O, H, numTp, APSPNetwork.class);

		tsFormat = TimeStampFormat.UNFORMATTED;

		this.num_tp = numTp;

	}

	/**
	 * Same as above with a caller-chosen solver class, whose query types getTqTypes registers;
	 * clone calls this with numTp -1 to get a shell that records O and H but has no network.
	 */
	public STPTemporalModule(long O, long H, int numTp, Class<?> solver) {

		super(new Class[] { Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType") },
				new Class[] {
						Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType") },
				getTqTypes(solver),
				new Class[] { Reasoner
						.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType") });

		createNetwork(O, H, numTp, solver);

		tsFormat = TimeStampFormat.UNFORMATTED;

		this.num_tp = numTp;

	}

	/**
	 * TRFTime variant: O and H are converted with scale into longs before the network is built,
	 * and a null solver means APSPNetwork.
	 */
	public STPTemporalModule(TRFTime O, TRFTime H, TimeScale scale, int numTp,
			Class<?> solver) {

		super(new Class[] { Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType") },
				new Class[] {
						Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType") },
				getTqTypes(APSPNetwork.class),
				new Class[] { Reasoner
						.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType") });

		this.temporal_data_type = TemporalDatabaseType.SCALED_TIME;

		Class<?> tn = APSPNetwork.class;
		if (solver != null)
			tn = solver;

		createNetwork(O.convert(scale), H.convert(scale), numTp, tn);

		this.tsFormat = TimeStampFormat.ESA;

		// A null scale leaves tScale at milliseconds, so later conversions back to TRFTime (as in
		// copyModule) use that unit.
		if (scale != null) {
			this.tScale = scale;
		} else {
			this.tScale = TimeScale.MILLISEC;
		}

		this.num_tp = numTp;

	}

	public STPTemporalModule(TRFTime O, TRFTime H, TimeScale scale, int numTp) {

		super(new Class[] { Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType") },
				new Class[] {
						Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType") },
				getTqTypes(APSPNetwork.class),
				new Class[] { Reasoner
						.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType") });

		createNetwork(O.convert(scale), H.convert(scale), numTp,
				APSPNetwork.class);

		this.temporal_data_type = TemporalDatabaseType.SCALED_TIME;

		this.tsFormat = TimeStampFormat.ESA;
		if (scale == null) {
			this.tScale = TimeScale.MILLISEC;
		} else {
			this.tScale = scale;
		}

		this.num_tp = numTp;

	}

	/**
	 * TRFDate variant: a null zone falls back to UTC, timestamps print as ISO 8601 and intervals
	 * as start/end pairs, and tScale is fixed at milliseconds.
	 */
	public STPTemporalModule(TRFDate O, TRFDate H, TimeZone zone, int numTp,
			Class<?> solver) {

		super(new Class[] { Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType") },
				new Class[] {
						Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType") },
				getTqTypes(APSPNetwork.class),
				new Class[] { Reasoner
						.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType") });

		this.temporal_data_type = TemporalDatabaseType.DATE_TIME;

		this.tZone = TimeZone.getTimeZone("UTC");
		if (zone != null)
			this.tZone = zone;

		// A zone equal to UTC gets plain ISO8601 stamps; any other zone gets ISO8601TZ so its
		// offset can be shown.
		if (this.tZone.equals(TimeZone.getTimeZone("UTC"))) {
			this.tsFormat = TimeStampFormat.ISO8601;
		} else {
			this.tsFormat = TimeStampFormat.ISO8601TZ;
		}

		this.tScale = TimeScale.MILLISEC;
		this.tiFormat = TimeIntervalFormat.ISO8601_START_END;

		Class<?> tn = APSPNetwork.class;
		if (solver != null)
			tn = solver;

		// Conversion runs after tZone is resolved, so a null zone converts both dates in UTC.
		createNetwork(O.convert(this.tZone), H.convert(this.tZone), numTp, tn);

		this.num_tp = numTp;

	}

	/**
	 * Same as the TRFDate constructor above but always with APSPNetwork.
	 */
	public STPTemporalModule(TRFDate O, TRFDate H, TimeZone zone, int numTp) {

		super(new Class[] { Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType") },
				new Class[] {
						Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType") },
				getTqTypes(APSPNetwork.class),
				new Class[] { Reasoner
						.getType("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType") });

		this.temporal_data_type = TemporalDatabaseType.DATE_TIME;

		this.tZone = TimeZone.getTimeZone("UTC");
		if (zone != null)
			this.tZone = zone;

		if (this.tZone.equals(TimeZone.getTimeZone("UTC"))) {
			this.tsFormat = TimeStampFormat.ISO8601;
		} else {
			this.tsFormat = TimeStampFormat.ISO8601TZ;
		}

		this.tScale = TimeScale.MILLISEC;
		this.tiFormat = TimeIntervalFormat.ISO8601_START_END;

		createNetwork(O.convert(this.tZone), H.convert(this.tZone), numTp,
				APSPNetwork.class);

		this.num_tp = numTp;

	}

	/**
	 * Builds a fresh module of the same database type with the same origin, horizon, num_tp and
	 * solver class; no elements or constraints are carried over. For SCALED_TIME with scale SEC,
	 * getO() is rewrapped as a TRFTime in SEC and converted again by the constructor.
	 */
	@Override
	public TemporalModule copyModule() {

		if (this.temporal_data_type
				.equals(TemporalDatabaseType.UNFORMATTED_TIME)) {
			return new STPTemporalModule(this.getO(), this.getH(), this.num_tp,
					this.solver.getClass());
		} else if (this.temporal_data_type
				.equals(TemporalDatabaseType.SCALED_TIME)) {
			return new STPTemporalModule(new TRFTime(this.getO(),
					this.getTimeScale()), new TRFTime(this.getH(),
					this.getTimeScale()), this.getTimeScale(), this.num_tp,
					this.solver.getClass());
		} else if (this.temporal_data_type
				.equals(TemporalDatabaseType.DATE_TIME)) {
			return new STPTemporalModule(new TRFDate(this.getO(),
					this.getTimeZone()), new TRFDate(this.getH(),
					this.getTimeZone()), this.getTimeZone(), this.num_tp,
					this.solver.getClass());
		}

		// Reached only when temporal_data_type is none of the three known types.
		return null;

	}

	// PRIVATE METHODS

	private void createNetwork(long O, long H, int numTp, Class<?> solver) {

		// numTp == -1 builds a module without origin, horizon and solver (used by clone)
		if (numTp != -1) {
			// Origin and horizon are made as the module's first two instants and then pinned to
			// solver time points 0 and 1.
			Element[] OH = createElement(TemporalElementType.INSTANT, 2);

			// Selection uses exact class equality, so a subclass of one of these solvers matches
			// no branch and leads to the exception below.
			if (solver.equals(APSPNetwork.class))
				this.solver = new APSPNetwork(O, H, numTp);
			if (solver.equals(TNxCriticalPath.class))
				this.solver = new TNxCriticalPath(O, H, numTp);
			if (solver.equals(SPSPNetwork.class))
				this.solver = new SPSPNetwork(O, H, numTp);
			if (solver.equals(FullPathConsistency.class))
				this.solver = new FullPathConsistency(O, H, numTp);
			if (solver.equals(D_APSPNetwork.class))
				this.solver = new D_APSPNetwork(O, H);
			if (this.solver == null)
				throw new TemporalRuntimeException("Unknown undelrying solver.");

			// If the two instants cannot be created, the error is logged and the JVM exits with
			// status 0.
			if (OH != null) {
				((STPTimeInstant) OH[0]).setTpId(0);
				((STPTimeInstant) OH[1]).setTpId(1);

				((STPTimeInstant) OH[0]).setLabel("Origin");
				((STPTimeInstant) OH[1]).setLabel("Horizon");

				((STPTimeInstant) OH[0]).setConstant(true);
				((STPTimeInstant) OH[1]).setConstant(true);

				((STPTimeInstant) OH[0]).setOrigin(true);
				((STPTimeInstant) OH[1]).setHorizon(true);

				// D_APSPNetwork builds its own origin and horizon time points, so the instants are
				// bound to those objects rather than relying only on tp ids 0 and 1.
				if (solver.equals(D_APSPNetwork.class)) {
					((STPTimeInstant) OH[0])
							.setTimePoint(((D_APSPNetwork) this.solver)
									.getOTimePoint());
					((STPTimeInstant) OH[1])
							.setTimePoint(((D_APSPNetwork) this.solver)
									.getHTimePoint());
				}

			} else {
				log.error("Not able to inizialize the module. Exiting.");
				System.exit(0);
			}
		}

		// Stored even when numTp is -1, so the shell built by clone keeps the original bounds.
		this.O = O;
		this.H = H;

	}

	// Object methods

	@Override
	public Object clone() {

		// The shell has neither solver nor origin/horizon instants; every element and constraint
		// is recreated through ret and then given the original id, so references by id still
		// resolve in the copy.
		STPTemporalModule ret = new STPTemporalModule(this.O, this.H, -1,
				this.solver.getClass());

		// Holds the elements still to clone; interval end points are removed once their interval
		// has created them, so they are not created twice.
		ArrayList<Element> els_to_clone = new ArrayList<Element>();
		els_to_clone.addAll(this.Elements);

		Element c_e;

		// intervals are cloned together with their end points, which are then
		// dropped from the list of elements still to clone
		for (int i = 0; i < this.Elements.size(); i++) {
			Element e = this.Elements.get(i);

			if (e instanceof StaticTimeInterval) {
				// Creating the interval also creates its two end points, whose ids and occurrences
				// are then overwritten with the originals.
				c_e = ret.createElement(TemporalElementType.STATIC_INTERVAL);

				c_e.setId(e.getId());
				((StaticTimeInterval) c_e).getFrom().setId(
						((StaticTimeInterval) e).getFrom().getId());
				((StaticTimeInterval) c_e).getTo().setId(
						((StaticTimeInterval) e).getTo().getId());

				((StaticTimeInstant) ((StaticTimeInterval) c_e).getFrom())
						.setOccurrence(((StaticTimeInstant) ((StaticTimeInterval) e)
								.getFrom()).getOccurrence());
				((StaticTimeInstant) ((StaticTimeInterval) c_e).getTo())
						.setOccurrence(((StaticTimeInstant) ((StaticTimeInterval) e)
								.getTo()).getOccurrence());

				// Each end point must be found in the list; if not, the index stays -1 and remove
				// throws IndexOutOfBoundsException. With duplicate ids the last match is removed.
				int index_f = -1;
				int index_t = -1;

				for (int j = 0; j < els_to_clone.size(); j++) {
					if (els_to_clone.get(j).getId() == ((StaticTimeInterval) c_e)
							.getFrom().getId()) {
						index_f = j;
					}
				}
				els_to_clone.remove(index_f);

				for (int j = 0; j < els_to_clone.size(); j++) {
					if (els_to_clone.get(j).getId() == ((StaticTimeInterval) c_e)
							.getTo().getId()) {
						index_t = j;
					}
				}
				els_to_clone.remove(index_t);

			} else if (e instanceof STPTimeInterval) {
				// Dynamic intervals keep the tp ids of their end points so they address the same
				// rows in the solver copy; static intervals keep occurrences instead.
				c_e = ret.createElement(TemporalElementType.INTERVAL);

				c_e.setId(e.getId());
				((STPTimeInterval) c_e).getFrom().setId(
						((STPTimeInterval) e).getFrom().getId());
				((STPTimeInterval) c_e).getTo().setId(
						((STPTimeInterval) e).getTo().getId());

				((STPTimeInstant) ((STPTimeInterval) c_e).getFrom())
						.setTpId(((STPTimeInstant) ((STPTimeInterval) e)
								.getFrom()).getTpId());
				((STPTimeInstant) ((STPTimeInterval) c_e).getTo())
						.setTpId(((STPTimeInstant) ((STPTimeInterval) e)
								.getTo()).getTpId());

				int index_f = -1;
				int index_t = -1;

				for (int j = 0; j < els_to_clone.size(); j++) {
					if (els_to_clone.get(j).getId() == ((STPTimeInterval) c_e)
							.getFrom().getId()) {
						index_f = j;
					}
				}
				els_to_clone.remove(index_f);

				for (int j = 0; j < els_to_clone.size(); j++) {
					if (els_to_clone.get(j).getId() == ((STPTimeInterval) c_e)
							.getTo().getId()) {
						index_t = j;
					}
				}
				els_to_clone.remove(index_t);
			}
		}

		// Whatever remains are standalone instants, origin and horizon included; elements of any
		// other type are skipped.
		for (int i = 0; i < els_to_clone.size(); i++) {
			Element e = els_to_clone.get(i);

			if (e instanceof StaticTimeInstant) {
				c_e = ret.createElement(TemporalElementType.STATIC_INSTANT);

				c_e.setId(e.getId());
				((StaticTimeInstant) c_e)
						.setOccurrence(((StaticTimeInstant) e).getOccurrence());
			} else if (e instanceof STPTimeInstant) {
				c_e = ret.createElement(TemporalElementType.INSTANT);

				c_e.setId(e.getId());
				((STPTimeInstant) c_e).setTpId(((STPTimeInstant) e).getTpId());
			}

		}

		// Constraints are relinked to ret's elements by id with a linear search; a null end point
		// in the original stays null in the copy.
		for (int i = 0; i < this.Assertions.size(); i++) {
			Assertion a = this.Assertions.get(i);

			if (a instanceof SimpleDistanceConstraint) {
				Assertion c_a = ret.createAssertion(TemporalAssertionType.DISTANCE);

				((SimpleDistanceConstraint) c_a).setId(a.getId());

				STPTimeInstant from = null;
				STPTimeInstant to = null;

				for (int j = 0; j < ret.Elements.size(); j++) {
					// If two elements share an id, the later one in ret.Elements wins.
					if (((SimpleDistanceConstraint) a).getFrom() != null && ret.Elements.get(j).getId() == ((SimpleDistanceConstraint) a).getFrom().getId())
						from = (STPTimeInstant) ret.Elements.get(j);
					if (((SimpleDistanceConstraint) a).getTo() != null && ret.Elements.get(j).getId() == ((SimpleDistanceConstraint) a).getTo().getId())
						to = (STPTimeInstant) ret.Elements.get(j);
				}

				((SimpleDistanceConstraint) c_a).setFrom(from);
				((SimpleDistanceConstraint) c_a).setTo(to);

				((SimpleDistanceConstraint) c_a)
						.setLowerBound(((SimpleDistanceConstraint) a)
								.getLowerBound());
				((SimpleDistanceConstraint) c_a)
						.setUpperBound(((SimpleDistanceConstraint) a)
								.getUpperBound());

				ret.Assertions.add(c_a);
			} else if (a instanceof TemporalDistanceConstraint) {
				Assertion c_a = ret.createAssertion(TemporalAssertionType.EXTENDED_CONSTRAINT);

				((TemporalDistanceConstraint) c_a).setId(a.getId());

				TemporalElement from = null;
				TemporalElement to = null;

				for (int j = 0; j < ret.Elements.size(); j++) {
					if (((TemporalDistanceConstraint) a).getFrom() != null && ret.Elements.get(j).getId() == ((TemporalDistanceConstraint) a).getFrom().getId())
						from = (TemporalElement) ret.Elements.get(j);
					if (((TemporalDistanceConstraint) a).getTo() != null && ret.Elements.get(j).getId() == ((TemporalDistanceConstraint) a).getTo().getId())
						to = (TemporalElement) ret.Elements.get(j);
				}

				((TemporalDistanceConstraint) c_a).setFrom(from);
				((TemporalDistanceConstraint) c_a).setTo(to);

				((TemporalDistanceConstraint) c_a)
						.setDistanceType(((TemporalDistanceConstraint) a)
								.getDistanceType());
				((TemporalDistanceConstraint) c_a)
						.setFirstLowerBound(((TemporalDistanceConstraint) a)
								.getFirstLowerBound());
				((TemporalDistanceConstraint) c_a)
						.setFirstUpperBound(((TemporalDistanceConstraint) a)
								.getFirstUpperBound());
				((TemporalDistanceConstraint) c_a)
						.setSecondLowerBound(((TemporalDistanceConstraint) a)
								.getSecondLowerBound());
				((TemporalDistanceConstraint) c_a)
						.setSecondUpperBound(((TemporalDistanceConstraint) a)
								.getSecondUpperBound());
				((TemporalDistanceConstraint) c_a)
						.setThirdLowerBound(((TemporalDistanceConstraint) a)
								.getThirdLowerBound());
				((TemporalDistanceConstraint) c_a)
						.setThirdUpperBound(((TemporalDistanceConstraint) a)
								.getThirdUpperBound());

				// Each simple constraint that the extended one was translated into is rebuilt
				// against ret with its id, type, end points and bounds. The copy's translation
				// then never points into the original module, and these copies are not added to
				// ret.Assertions.
				ArrayList<Assertion> sdc_c = new ArrayList<Assertion>();
				if (((TemporalDistanceConstraint) a).getSDCTranslation() != null) {
					for (int j = 0; j < ((TemporalDistanceConstraint) a)
							.getSDCTranslation().length; j++) {
						SimpleDistanceConstraint a_j = (SimpleDistanceConstraint) ((TemporalDistanceConstraint) a)
								.getSDCTranslation()[j];
						SimpleDistanceConstraint c_a_j = new SimpleDistanceConstraint(
								ret, a_j.getId());

						c_a_j.setType(a_j.getType());

						STPTimeInstant from_aj = null;
						STPTimeInstant to_aj = null;
						for (int k = 0; k < ret.Elements.size(); k++) {
							if (a_j.getFrom() != null && ret.Elements.get(k).getId() == a_j.getFrom().getId())
								from_aj = (STPTimeInstant) ret.Elements.get(k);
							if (a_j.getTo() != null && ret.Elements.get(k).getId() == a_j.getTo().getId())
								to_aj = (STPTimeInstant) ret.Elements.get(k);
						}

						c_a_j.setFrom(from_aj);
						c_a_j.setTo(to_aj);
						c_a_j.setLowerBound(a_j.getLowerBound());
						c_a_j.setUpperBound(a_j.getUpperBound());

						sdc_c.add(c_a_j);
					}

					((TemporalDistanceConstraint) c_a)
							.setSDCTranslation(sdc_c
									.toArray(new Assertion[sdc_c.size()]));
				}

				ret.Assertions.add(c_a);
			}
		}

		// The solver is cloned rather than rebuilt, so the tp ids copied above still address the
		// same time points and existing propagation is kept.
		ret.solver = (STPSolver) this.solver.clone();

		// Copied so that ret continues numbering new elements and assertions from the same
		// counters as the original.
		ret.element_id_counter = this.element_id_counter;
		ret.assertion_id_counter = this.assertion_id_counter;

		return ret;

	}

	// Cloning of assertions method

	@Override
	public List<Assertion> cloneAssertion(List<? extends Assertion> a) {

		ArrayList<Assertion> sdc = new ArrayList<Assertion>();
		ArrayList<Assertion> tdc = new ArrayList<Assertion>();

		for (Assertion as : a) {
			if (as instanceof SimpleDistanceConstraint)
				sdc.add((SimpleDistanceConstraint) as);
			else if (as instanceof TemporalDistanceConstraint)
				tdc.add((TemporalDistanceConstraint) as);
		}

		Assertion[] csdc = null;
		Assertion[] ctdc = null;

		// One clone is created per simple constraint, matched by index to sdc.
		csdc = createAssertion(TemporalAssertionType.DISTANCE, sdc.size());
		for (int i = 0; i < sdc.size(); i++) {
			((SimpleDistanceConstraint) csdc[i])
					.setFrom(((SimpleDistanceConstraint) sdc.get(i)).getFrom());
			((SimpleDistanceConstraint) csdc[i])
					.setTo(((SimpleDistanceConstraint) sdc.get(i)).getTo());
			((SimpleDistanceConstraint) csdc[i])
					.setLowerBound(((SimpleDistanceConstraint) sdc.get(i))
							.getLowerBound());
			((SimpleDistanceConstraint) csdc[i])
					.setUpperBound(((SimpleDistanceConstraint) sdc.get(i))
							.getUpperBound());
		}

		// One clone is created per extended constraint, matched by index to tdc.
		ctdc = createAssertion(TemporalAssertionType.EXTENDED_CONSTRAINT, tdc.size());
		for (int i = 0; i < tdc.size(); i++) {
			((TemporalDistanceConstraint) ctdc[i])
					.setFrom(((TemporalDistanceConstraint) tdc.get(i)).getFrom());
			((TemporalDistanceConstraint) ctdc[i]).setTo(((TemporalDistanceConstraint) tdc
					.get(i)).getTo());
			((TemporalDistanceConstraint) ctdc[i])
					.setFirstLowerBound(((TemporalDistanceConstraint) tdc.get(i))
							.getFirstLowerBound());
			((TemporalDistanceConstraint) ctdc[i])
					.setFirstUpperBound(((TemporalDistanceConstraint) tdc.get(i))
							.getFirstUpperBound());
			((TemporalDistanceConstraint) ctdc[i])
					.setSecondLowerBound(((TemporalDistanceConstraint) tdc.get(i))
							.getSecondLowerBound());
			((TemporalDistanceConstraint) ctdc[i])
					.setSecondUpperBound(((TemporalDistanceConstraint) tdc.get(i))
							.getSecondUpperBound());
			((TemporalDistanceConstraint) ctdc[i])
					.setThirdLowerBound(((TemporalDistanceConstraint) tdc.get(i))
							.getThirdLowerBound());
			((TemporalDistanceConstraint) ctdc[i])
					.setThirdUpperBound(((TemporalDistanceConstraint) tdc.get(i))
							.getThirdUpperBound());
			((TemporalDistanceConstraint) ctdc[i])
					.setDistanceType(((TemporalDistanceConstraint) tdc.get(i))
							.getDistanceType());
		}

		// Separate cursors into csdc and ctdc advance only when their type is met while walking
		// the input again.
		int counter_sdc = 0;
		int counter_tdc = 0;

		// keep the clones in the order of the original list
		List<Assertion> ret = new ArrayList<Assertion>();
		for (Assertion as : a) {
			if (as instanceof SimpleDistanceConstraint) {
				ret.add(csdc[counter_sdc]);
				counter_sdc++;
			} else if (as instanceof TemporalDistanceConstraint) {
				ret.add(ctdc[counter_tdc]);
				counter_tdc++;
			}
		}

		return ret;

	}

	/*
	 * Keeps a temporal database on top of an STP solver. It holds the origin and horizon, wires newly
	 * created temporal elements into the solver or gives them bound instants, and turns assertions
	 * into simple distance constraints that are posted to or removed from the solver. An assertion is
	 * mirrored in the Assertions list only when the solver call succeeds and the caller asks for it.
	 * Elements 0 and 1 serve as source and sink. The instantiateElements methods rebuild a template
	 * list of elements as fresh elements of this module, creating each kind in one batch, and toString
	 * dumps the settings, the elements, the assertions and the solver.
	 */

    public long getH() {
	return this.H;
    }

    /**
     * Only stores the value and does not tell the solver; changeHorizon is the path that goes
     * through the solver first.
     */
    public void setH(long newVal) {
	this.H = newVal;
    }

    public long getO() {
	return this.O;
    }

    /**
     * Only stores the value; the shown code reads it back only when toString formats the horizon.
     */
    public void setO(long newVal) {
	this.O = newVal;
    }

    /**
     * The source is whatever element sits at index 0; if that element is not an STPTimeInstant,
     * the cast throws ClassCastException.
     */
    public STPTimeInstant getSource() {
	return (STPTimeInstant) getElement(0);
    }

    public STPTimeInstant getSink() {
	return (STPTimeInstant) getElement(1);
    }

    /**
     * Builds a new list on every call, so adding to or removing from it leaves the module
     * unchanged, but the element objects themselves are shared.
     */
    public ArrayList<Element> getTemporalElements() {
	ArrayList<Element> vec = new ArrayList<Element>();
            
	for(int i=0;i<this.Elements.size();i++) {
	    vec.add(this.Elements.get(i));
	}
	return vec;
    }

    /**
     * Copies the currently posted assertions (Assertions), not Existing_Assertions, into a new
     * list that shares the assertion objects.
     */
    public ArrayList<Assertion> getTemporalAssertions() {
	ArrayList<Assertion> vec = new ArrayList<Assertion>();
            
	for(int i=0;i<this.Assertions.size();i++) {
	    vec.add(this.Assertions.get(i));
	}
	return vec;
    }

    /**
     * Returns the underlying STP solver associated with this STP temporal module.
     */
    public STPSolver getUnderlyingSolver() {
	return this.solver;
    }

    /**
     * Finalizes the creation of an array of temporal elements.
     * @param elements The array of temporal elements to be finalized.
     */
    @Override
    protected void finalizeElementFactory(Element... elements)
    {
	// A null or empty batch needs no finalization and returns at once.
	if (elements == null)
	    return;
		
	if (elements.length == 0)
	    return;
	
	// Static instants are made symbolic or constant according to their type.
	if (elements[0] instanceof StaticTimeInstant) {
	    // The first element's class and type decide the branch for the whole array, so every call
	    // is expected to pass elements of a single kind.
	    if (elements[0].getType().equals(TemporalElementType.SYMBOLIC_INSTANT)) 
		{
		    for (Element e : elements)
			e.setSymbolic(true);
		}
	    else
		{
		    for (Element e : elements)
			e.setConstant(true);
		}
	    
	    return;
	}
	// Static intervals get newly created static (or symbolic) instants as their bounds.
	else if (elements[0] instanceof StaticTimeInterval) {
	    if (elements[0].getType().equals(TemporalElementType.SYMBOLIC_INTERVAL)) 
		{
		    // Interval i gets instants 2i and 2i+1 as start and end. For example, three intervals
		    // create six instants, and interval 1 gets els[2] and els[3]. Each instant points back
		    // to its interval through setReferenceElement.
		    Element[] els = this.createElement(TemporalElementType.SYMBOLIC_INSTANT, 2 * elements.length);
		    for (int i = 0; i < (elements.length); i++) {
			((StaticTimeInterval) elements[i]).setStart((StaticTimeInstant) els[i * 2]);
			((StaticTimeInterval) elements[i]).setEnd((StaticTimeInstant) els[(i * 2) + 1]);
			((StaticTimeInterval) elements[i]).setSymbolic(true);
			els[(i * 2)].setReferenceElement(elements[i]);
			els[(i * 2) + 1].setReferenceElement(elements[i]);
		    }
		}
	    else
		{
		    // Uses the same 2i / 2i+1 pairing as the symbolic case, but the bounds are plain
		    // static instants and the interval is not marked symbolic.
		    Element[] els = this.createElement(TemporalElementType.STATIC_INSTANT, 2 * elements.length);
		    for (int i = 0; i < (elements.length); i++) {
			((StaticTimeInterval) elements[i]).setStart((StaticTimeInstant) els[i * 2]);
			((StaticTimeInterval) elements[i]).setEnd((StaticTimeInstant) els[(i * 2) + 1]);
			els[(i * 2)].setReferenceElement(elements[i]);
			els[(i * 2) + 1].setReferenceElement(elements[i]);
		    }
		}

	    return;
	}
	// If the element are time points used in an STP model.
	else if (elements[0] instanceof STPTimeInstant) {
	    // The elements are copied into a typed array because the solver call takes
	    // STPTimeInstant[].
	    STPTimeInstant [] tis = new STPTimeInstant[elements.length];
	    for (int i = 0; i < elements.length; i++) {
		tis[i] = (STPTimeInstant) elements[i];
	    }
	    // With no solver attached, the instants exist only as elements and never reach the
	    // network.
	    if(this.solver != null) {
		this.solver.addTimeInstant(tis);
	    }
	    return;
	}
	// If the element are intervals used in an STP model.
	else if (elements[0] instanceof STPTimeInterval) {
	    STPTimeInstant[] taux = new STPTimeInstant[2 * elements.length];
	    // The instants are created as INSTANT and then cast to STPTimeInstant, so createElement
	    // must return that class for this type or the cast throws.
	    Element[] tauxe = this.createElement(TemporalElementType.INSTANT, 2 * elements.length);
	    for (int i = 0; i < 2 * elements.length; i++) {
		taux[i] = (STPTimeInstant) tauxe[i];
	    }
	    // Interval i takes taux[2i] as its from point and taux[2i+1] as its to point, and both
	    // points record interval i as their reference element.
	    for (int i = 0; i < (elements.length); i++) {
		((STPTimeInterval) elements[i]).setFrom(taux[i * 2]);
		((STPTimeInterval) elements[i]).setTo(taux[(i * 2) + 1]);
		taux[i * 2].setReferenceElement(elements[i]);
		taux[(i * 2) + 1].setReferenceElement(elements[i]);
	    }
	}
    }

    /**
     * H changes only after the solver accepts the new horizon, so a rejected value leaves the
     * module and the solver in agreement. With solver null this throws NullPointerException.
     */
    public boolean changeHorizon(long val) {
	if(this.solver.changeHorizon(val)) {
	    this.H =  val;
	    return true;
	}
	return false;
    }

    /**
     * The method toString() overrided in order to return the textual
     * representation of the time network.
     */
    @Override
    public String toString() {
        String s = new String("\nSTPTemporalModule - Id = " + this.id + " - Name: \""  + this.label + "\"\n");
        s += "Temporal Database Type: " + this.temporal_data_type + "\n";
		s += "Horizon: " + this.formatTimeInterval(O, H) + "\n";
        // The time scale has no meaning for unformatted time, so it is printed only for the other
        // database types.
        if (!this.temporal_data_type.equals(TemporalDatabaseType.UNFORMATTED_TIME))
            s += "Time Scale: " + this.tScale + "\n";
        // A time zone exists only for calendar time, so this.tZone is read only in the DATE_TIME
        // case.
        if (this.temporal_data_type.equals(TemporalDatabaseType.DATE_TIME))
            s += "Time Zone: " + this.tZone.getID() + "\n";
        s += "Time Stamps Format: " + this.tsFormat + "\n";
        s += "Time Distance Format: " + this.tdFormat + "\n";
        s+= "Time Interval Format: " + this.tiFormat + "\n";
		// Each type-specific block prints the horizon again in that type's own format: raw longs,
		// TRFTime for scaled time, or TRFDate with the zone for calendar time.
		if (this.temporal_data_type.equals(TemporalDatabaseType.UNFORMATTED_TIME)) {
		    s += "\n Temporal Database Type: Unformatted" + "\n TimeStamps Format: " + tsFormat + "\n Horizon: [" + O + "," + H + "]\n";
		    s += "\n Temporal Database Type: Unformatted" + "\n TimeStamps Format: " + tsFormat + "\n Horizon: " + this.formatTimeInterval(O, H) + "\n";
		}
		if (this.temporal_data_type.equals(TemporalDatabaseType.SCALED_TIME)) {
		    s += "\n Temporal Database Type: Scaled";
		    s += "\n Time Scale: " + this.tScale;	
		    s += "\n TimeStamps Format: " + this.tsFormat;
		    s += "\n\tHorizon: [" + TRFTime.format(O, this.tsFormat, this.tScale) + "," 
			+ TRFTime.format(H, this.tsFormat, this.tScale)
			+ "]\n";		
		}
		if (this.temporal_data_type.equals(TemporalDatabaseType.DATE_TIME)) {
		    s += "\n Temporal Database Type: Calendar Data";
		    s += "\n Time Zone: " + this.tZone;
		    s += "\n Time Scale: " + this.tScale;
		    s += "\n Time Stamps Format: " + this.tsFormat;	
		    s += "\n\tHorizon: [" + TRFDate.format(O, this.tsFormat, this.tScale, this.tZone, null) + "," 
			+ TRFDate.format(H, this.tsFormat, this.tScale, this.tZone, null)
			+ "]\n";		
		}
		s += " #Temporal Elements: " + this.Elements.size() + "\n";
		for(int i=0; i<this.Elements.size(); i++) {
			// When debug is off, derived elements are skipped, so the listed count can be smaller
			// than the "#Temporal Elements" figure printed above it.
			if(!log.isDebugEnabled()) 
			{
				if(!this.Elements.get(i).isDerived())
				{
					s += "\t" + this.Elements.get(i);
					s+="\n";
				}
			}
			else
			{
				s += "\t" + this.Elements.get(i);
				s+="\n";
			}
		}
		s += " #Existing Assertions: " + this.Existing_Assertions.size() + "\n";

		for(int i=0; i<this.Existing_Assertions.size(); i++) {
			if(!log.isDebugEnabled()) 
			{
				if(!this.Existing_Assertions.get(i).isDerived())
				{
					s += "\t" + this.Existing_Assertions.get(i) + "\n";
				}
			}
			else
			{
				s += "\t" + this.Existing_Assertions.get(i) + "\n";
			}
		}
		// Posted assertions are shown only by their super ids, separated by commas with none after
		// the last one, for example "(3,7,9)". The parentheses appear only when at least one
		// assertion is posted.
		s += " #Currently Posted Assertions: " + this.Assertions.size();
		if(this.Assertions.size() > 0)
			s += "\n Ids of Currently Posted Assertions: (";
		for(int i=0; i<this.Assertions.size(); i++) {
			s += this.Assertions.get(i).getSuperId();
			if(i != Assertions.size() - 1) s += ",";
		}
		if(this.Assertions.size() > 0)
			s += ")";
		s+="\n";
		// Both deleted counts are the id counter minus the current size. For example, an
		// element_id_counter of 10 with 7 live elements prints 3.
		s += " #Deleted elements: " + (this.element_id_counter - this.Elements.size()) + "\n";
		s += " #Deleted Assertions: " + (this.assertion_id_counter - this.Existing_Assertions.size()) + "\n";
					
		
		// STP solver
		s += "Underlying solver: \n" + this.solver;
		return s;
	}

    /**
     * Maps a solver class to the query-type enum classes it supports. TNxCriticalPath adds the SP
     * query type, SPSPNetwork supports only the basic one, and any other class gives null.
     */
    private static Class<?>[] getTqTypes(Class<?> sol) {
	if(sol.equals(APSPNetwork.class) ||
	   sol.equals(FullPathConsistency.class) ||
	   sol.equals(D_APSPNetwork.class)) {
	    return new Class<?>[]{TemporalElementQueryType.class, TemporalElementQueryTypeEnhanced.class};
	}
	if(sol.equals(TNxCriticalPath.class)) {
	    return new Class<?>[]{TemporalElementQueryType.class, 
		    TemporalElementQueryTypeEnhanced.class,
		    TemporalElementQueryTypeSP.class};
	}
	if(sol.equals(SPSPNetwork.class)) {
	    return new Class<?>[]{TemporalElementQueryType.class};
	}	
	return null;
    }

    /**
     * A simple constraint is posted as it stands. A temporal distance constraint is first split
     * into its simple constraints, which go to the solver in one call. When update is true, the
     * original assertion is recorded, not its parts.
     */
    private boolean add(Assertion a, boolean update) {
		if(a instanceof SimpleDistanceConstraint) {
			if(this.solver.addConstraint((SimpleDistanceConstraint) a)) {
				if(update) {
					this.Assertions.add(a);
				}
				return true;
			}
			log.trace("Failed to add " + a);
			return false;
		}
		
		if(a instanceof TemporalDistanceConstraint) {
			
			Assertion[] and  = ((TemporalDistanceConstraint) a).toSimpleDistanceConstraints();
			
			if(this.solver.addConstraint(and)) {
				if(update) {
					this.Assertions.add(a);
				}
				return true;
			}
			log.trace("Failed to add " + a);
			return false;
		}

		// Any other kind of assertion is rejected without touching the solver or Assertions.
		return false;
	}

	/**
	 * Private method used internally to add an array of assertions to the STP network.
	 * Temporal distance constraints are split into simple distance constraints before being posted to the solver.
	 * @param a The set of temporal distance constraints to be added.
	 * @param update True if the given assertions should be stored among the currently posted assertions once added, or false otherwise.
	 * @return True if the solver accepted the constraints, false otherwise.
	 */
	private boolean add(Assertion[] a, boolean update) {
		// All simple constraints from the batch are gathered into one flat list so the solver sees
		// a single call. When update is true, every element of a is then appended to Assertions,
		// including elements that contributed no constraint.
		log.trace("ENTERING private Assertion[] add(Assertion[] a, boolean[] update)");
		ArrayList<Assertion> constraints = new ArrayList<Assertion>();
			for(int i = 0; i < a.length; i++) {
				if(a[i] instanceof SimpleDistanceConstraint)
					constraints.add((SimpleDistanceConstraint) a[i]);

				if(a[i] instanceof TemporalDistanceConstraint) {

					Assertion[] ass = ((TemporalDistanceConstraint) a[i]).toSimpleDistanceConstraints();

					for(int j = 0; j < ass.length; j++) {
						constraints.add(ass[j]);
					}
				}
			}
			// Assertions changes only when this single solver call returns true; on false nothing
			// is recorded.
			if (this.solver.addConstraint(constraints)) {
				if(update)
					for(Assertion as : a){
						this.Assertions.add(as);
					}
				return true;
			}
			return false;
		
		
	}

	/**
	 * Mirrors add(Assertion, boolean): a temporal distance constraint is split into the same
	 * simple constraints, and it is taken out of Assertions only if the solver reports the removal
	 * succeeded.
	 */
	private boolean retract(Assertion a, boolean takeOut) {
		if(a instanceof SimpleDistanceConstraint) {
			this.solver.removeConstraint((SimpleDistanceConstraint) a);
			if(takeOut) {
				this.Assertions.remove((SimpleDistanceConstraint) a);
			}
			return true;
		}
		
		if(a instanceof TemporalDistanceConstraint) {
			
			Assertion[] and  = ((TemporalDistanceConstraint) a).toSimpleDistanceConstraints();
			
			if(this.solver.removeConstraint(and)) {
				if(takeOut) {
					this.Assertions.remove(a);
				}
				return true;
			}
			log.trace("Failed to add " + a);
			return false;
		}

		// Assertions that are neither simple nor temporal distance constraints return false and
		// leave the solver untouched.
		return false;
	}

	/**
	 * Private method used internally to retract an array of assertions from the STP network.
	 * Temporal distance constraints are split into simple distance constraints before being removed from the solver.
	 * @param a The set of temporal distance constraints to be retracted.
	 * @param takeOut True if the given assertions should be removed from the currently posted assertions once retracted, or false otherwise.
	 * @return True if the solver removed the constraints, false otherwise.
	 */
	private boolean retract(Assertion[] a, boolean takeOut) {
		// Expands the batch the same way as the array add, and then makes one removeConstraint
		// call; Assertions is pruned only on success.
		log.trace("ENTERING private Assertion[] retract(Assertion[] a, boolean[] update)");
		ArrayList<Assertion> constraints = new ArrayList<Assertion>();
			for(int i = 0; i < a.length; i++) {
				if(a[i] instanceof SimpleDistanceConstraint)
					constraints.add((SimpleDistanceConstraint) a[i]);

				if(a[i] instanceof TemporalDistanceConstraint) {

					Assertion[] ass = ((TemporalDistanceConstraint) a[i]).toSimpleDistanceConstraints();

					for(int j = 0; j < ass.length; j++) {
						constraints.add(ass[j]);
					}
				}
			}
			if (this.solver.removeConstraint(constraints)) {
				if(takeOut)
					for(Assertion as : a){
						this.Assertions.remove(as);
					}
				return true;
			}
			return false;
		
		
	}

	/**
	 * Both sides are expanded into simple constraints first. The call then picks the cheapest
	 * solver operation: removal only if nothing is added, addition only if nothing is retracted,
	 * otherwise one combined addRemoveConstraint. For example, adding one temporal distance
	 * constraint that splits into 2 parts, with an empty retract array, takes the addConstraint
	 * path. If both sides are empty, the removal path runs with an empty list.
	 */
	private boolean addRetract(Assertion[] add, Assertion[] retract, boolean update) {

			ArrayList<Assertion> constraints = new ArrayList<Assertion>();
			ArrayList<Assertion> constraintsRet = new ArrayList<Assertion>();
			for(int i = 0; i < add.length; i++) {
				if(add[i] instanceof SimpleDistanceConstraint)
					constraints.add((SimpleDistanceConstraint) add[i]);

				if(add[i] instanceof TemporalDistanceConstraint) {

					Assertion[] ass = ((TemporalDistanceConstraint) add[i]).toSimpleDistanceConstraints();

					for(int j = 0; j < ass.length; j++) {
						constraints.add(ass[j]);
					}
				}
			}
			for(int i = 0; i < retract.length; i++) {
				if(retract[i] instanceof SimpleDistanceConstraint)
					constraintsRet.add((SimpleDistanceConstraint) retract[i]);

				if(retract[i] instanceof TemporalDistanceConstraint) {

					Assertion[] ass = ((TemporalDistanceConstraint) retract[i]).toSimpleDistanceConstraints();

					for(int j = 0; j < ass.length; j++) {
						constraintsRet.add(ass[j]);
					}
				}
			}
			
			if(constraints.size() == 0) {
				if (this.solver.removeConstraint(constraintsRet)) {
					if(update)
						for(Assertion as : retract){
							this.Assertions.remove(as);
						}
					return true;
				}
				return false;
			}
			if(constraintsRet.size() == 0) {
				if (this.solver.addConstraint(constraints)) {
					if(update)
						for(Assertion as : add){
							this.Assertions.add(as);
						}
					return true;
				}
				return false;
			}
			// On success, the added assertions are appended before the retracted ones are removed
			// from Assertions. update controls both steps together.
			if (this.solver.addRemoveConstraint(constraints, constraintsRet)) {
				if(update) {
						for(Assertion as : add){
							this.Assertions.add(as);
						}
						for(Assertion as : retract){
							this.Assertions.remove(as);
						}
				}
				return true;
			}
			return false;
		
	}
	
	/**
	 * Same selection logic as the array overload, for List inputs; each list is expanded with the
	 * same split of temporal distance constraints.
	 */
	private boolean addRetract(List<? extends Assertion> add, List<? extends Assertion> retract, boolean update) {

		ArrayList<Assertion> constraints = new ArrayList<Assertion>();
		ArrayList<Assertion> constraintsRet = new ArrayList<Assertion>();
		for(int i = 0; i < add.size(); i++) {
			if(add.get(i) instanceof SimpleDistanceConstraint)
				constraints.add((SimpleDistanceConstraint) add.get(i));

			if(add.get(i) instanceof TemporalDistanceConstraint) {

				Assertion[] ass = ((TemporalDistanceConstraint) add.get(i)).toSimpleDistanceConstraints();

				for(int j = 0; j < ass.length; j++) {
					constraints.add(ass[j]);
				}
			}
		}
		for(int i = 0; i < retract.size(); i++) {
			if(retract.get(i) instanceof SimpleDistanceConstraint)
				constraintsRet.add((SimpleDistanceConstraint) retract.get(i));

			if(retract.get(i) instanceof TemporalDistanceConstraint) {

				Assertion[] ass = ((TemporalDistanceConstraint) retract.get(i)).toSimpleDistanceConstraints();

				for(int j = 0; j < ass.length; j++) {
					constraintsRet.add(ass[j]);
				}
			}
		}
		
		if(constraints.size() == 0) {
			if (this.solver.removeConstraint(constraintsRet)) {
				if(update)
					for(Assertion as : retract){
						this.Assertions.remove(as);
					}
				return true;
			}
			return false;
		}
		if(constraintsRet.size() == 0) {
			if (this.solver.addConstraint(constraints)) {
				if(update)
					for(Assertion as : add){
						this.Assertions.add(as);
					}
				return true;
			}
			return false;
		}
		if (this.solver.addRemoveConstraint(constraints, constraintsRet)) {
			if(update) {
					for(Assertion as : add){
						this.Assertions.add(as);
					}
					for(Assertion as : retract){
						this.Assertions.remove(as);
					}
			}
			return true;
		}
		return false;
	
}

	/**
	 * Returns the same field as getUnderlyingSolver.
	 */
	public STPSolver getSolver() {
		return this.solver;
	}

	/**
	 * @return The max number of Time Points that can be stored in this temporal database at the same time.
	 */
	public int get_max_num_of_tp() {
		return this.num_tp;
	}

	/**
	 * Works in two passes. The first counts instants and intervals, split by constancy, so each of
	 * the four kinds is created in one createElement batch. The second walks els in order and
	 * hands out the new elements with a separate cursor per kind. For example, [instant, constant
	 * instant, instant] gives inst=2 and c_inst=1, and returns [new_intst[0], new_cintst[0],
	 * new_intst[1]]. Elements that are neither instants nor intervals are skipped, so the result
	 * can be shorter than els.
	 */
	@Override
    public List<Element> instantiateElements(List<? extends Element> els)
    {
	List<Element> ret = new ArrayList<Element>();
	
	int inst = 0, interv=0, c_inst = 0, c_intrv = 0;
	
	for (Element e:els)
	    {
		if (e instanceof TimeInstant)
		    if (e.isConstant())
			c_inst++;
		    else
			inst++;

		if (e instanceof TimeInterval)
		    if (e.isConstant())
			c_intrv++;
		    else
			interv++;
	    }

	Element[] new_intst = null;
	Element[] new_cintst = null;
	Element[] new_intrv = null;
	Element[] new_cintrv = null;

	// An array stays null when its count is zero; the second pass never indexes it, because it
	// uses the same tests as the counting pass.
	if (inst > 0)
	    new_intst = this.createElement(TemporalElementType.INSTANT, inst);
	
	if (c_inst > 0)
	    new_cintst = this.createElement(TemporalElementType.STATIC_INSTANT, c_inst);

	if (interv > 0)
	    new_intrv = this.createElement(TemporalElementType.INTERVAL, interv);
	
	if (c_intrv > 0)
	    new_cintrv = this.createElement(TemporalElementType.STATIC_INTERVAL, c_intrv);

	// The counters are reused as cursors into the new arrays, so they must restart at zero before
	// the second pass.
	inst = 0; interv=0;  c_inst = 0;  c_intrv = 0;

	for ( int i=0 ; i<els.size(); i++ ) 
	    {
		Element el = els.get(i);
		
		if (el instanceof TimeInstant)
		    {
			if (el.isConstant())
			    {
				ret.add(new_cintst[c_inst]);
				// Only the label is copied for every element; constant ones also copy their
				// occurrence, while variable ones start without a fixed time.
				new_cintst[c_inst].setLabel(el.getLabel());
				((StaticTimeInstant)new_cintst[c_inst]).setOccurrence(((StaticTimeInstant)el).getOccurrence());
				c_inst++;
			    }
			else
			    {
				ret.add(new_intst[inst]);
				new_intst[inst].setLabel(el.getLabel());
				inst++;	
			    }
		    }
		
		if (el instanceof TimeInterval)
		    {
			if (el.isConstant())
			    {
				ret.add(new_cintrv[c_intrv]);
				new_cintrv[c_intrv].setLabel(el.getLabel());
				((StaticTimeInterval)new_cintrv[c_intrv]).setFromOccurrence(((StaticTimeInterval)el).getFromOccurrence());
				((StaticTimeInterval)new_cintrv[c_intrv]).setToOccurrence(((StaticTimeInterval)el).getToOccurrence());
				c_intrv++;
			    }
			else
			    {
				ret.add(new_intrv[interv]);
				new_intrv[interv].setLabel(el.getLabel());					
				interv++;
			    }
		    }
	    }
	return ret;
    }

	/**
	 * patterns is read in parallel with els by index. A non-null pattern turns a variable element
	 * into a static one fixed by the pattern: a Long for an instant, or a Long[] holding from and
	 * to for an interval. For example, a variable instant with pattern 42L becomes a static
	 * instant at occurrence 42.
	 */
	@Override
    public List<Element> instantiateElements(List<? extends Element> els, List<Object> patterns)
    {
	// With no patterns, the plain overload applies and only constancy decides the kind.
	if (patterns == null)
	    return instantiateElements(els);

	List<Element> ret = new ArrayList<Element>();
	
	int inst = 0, interv=0, c_inst = 0, c_intrv = 0;
	
	for (int i=0;i<els.size();i++)
	    {
		Element e = els.get(i);

		// The counting test must match the test used in the second pass exactly; otherwise a
		// cursor could run past the end of its array.
		if (e instanceof TimeInstant)
		    if (!e.isConstant() && patterns.get(i) == null)
			inst++;
		    else
			c_inst++;

		if (e instanceof TimeInterval)
		    if (!e.isConstant() && patterns.get(i) == null)
			interv++;
		    else
			c_intrv++;
	    }

	Element[] new_intst = null;
	Element[] new_cintst = null;
	Element[] new_intrv = null;
	Element[] new_cintrv = null;

	if (inst > 0)
	    new_intst = this.createElement(TemporalElementType.INSTANT, inst);
	
	if (c_inst > 0)
	    new_cintst = this.createElement(TemporalElementType.STATIC_INSTANT, c_inst);

	if (interv > 0)
	    new_intrv = this.createElement(TemporalElementType.INTERVAL, interv);
	
	if (c_intrv > 0)
	    new_cintrv = this.createElement(TemporalElementType.STATIC_INTERVAL, c_intrv);

	inst = 0; interv=0;  c_inst = 0;  c_intrv = 0;

	for ( int i=0 ; i<els.size(); i++ ) 
	    {
		Element el = els.get(i);
		Object o = patterns.get(i);
		
		if (el instanceof TimeInstant)
		    {
			if (!el.isConstant() && o == null)
			    {
				ret.add(new_intst[inst]);
				new_intst[inst].setLabel(el.getLabel());
				inst++;	
			    }
			else
			    {
				ret.add(new_cintst[c_inst]);
				new_cintst[c_inst].setLabel(el.getLabel());

				// A constant template keeps its own occurrence even when a pattern is given; the
				// pattern is read only for variable templates.
				if (el.isConstant())
				    ((StaticTimeInstant)new_cintst[c_inst]).setOccurrence(((StaticTimeInstant)el).getOccurrence());
				else
				    ((StaticTimeInstant)new_cintst[c_inst]).setOccurrence(((Long)(o)).longValue());

				c_inst++;
			    }
		    }
		
		if (el instanceof TimeInterval)
		    {
			if (!el.isConstant() && o == null)
			    {
				ret.add(new_intrv[interv]);
				new_intrv[interv].setLabel(el.getLabel());					
				interv++;
			    }
			else
			    {
				ret.add(new_cintrv[c_intrv]);
				new_cintrv[c_intrv].setLabel(el.getLabel());
				// A constant interval copies both bounds from the template, while a variable one
				// takes index 0 of the Long[] as from and index 1 as to.
				if (el.isConstant())
				    {
					((StaticTimeInterval)new_cintrv[c_intrv]).setFromOccurrence(((StaticTimeInterval)el).getFromOccurrence());
					((StaticTimeInterval)new_cintrv[c_intrv]).setToOccurrence(((StaticTimeInterval)el).getToOccurrence());
				    }
				else
				    {
					((StaticTimeInterval)new_cintrv[c_intrv]).setFromOccurrence(((Long[])((Long[])(o)))[0].longValue());
					((StaticTimeInterval)new_cintrv[c_intrv]).setToOccurrence(((Long[])((Long[])(o)))[1].longValue());
				    }
				c_intrv++;
			    }
		    }
	    }

	return ret;
    }

	/*
	 * Connects the temporal module framework to a simple temporal problem solver, so that temporal
	 * elements and distance assertions are backed by time points held in the shared solver field.
	 * Public add, retract and addRetract calls, when protect_execution is set, check that each
	 * assertion is a simple or temporal distance constraint that already exists and is (or is not yet)
	 * in the active set, then pass it on to the inherited overloads that take a flag. The factory hook
	 * sets the distance type and default bounds that each assertion type implies, and the deletion
	 * hooks remove solver time points or cascade to translated sub-constraints. Cloning rebuilds
	 * elements through createElement while the solver is detached, and queries answer implication
	 * checks by asking for distances between time points.
	 */

   /**
    * Copies a list of elements while keeping their order and type. Elements are first grouped into
    * four lists, each group is copied in bulk through createElement, and the source's tp ids or
    * occurrences are copied onto the copies. Elements of any other type are left out of the
    * result.
    */
   @Override
   public List<Element> cloneElement(List<? extends Element> e) {
      
      //Save into different types
      ArrayList<Element> tis = new ArrayList<Element>();
      ArrayList<Element> stis = new ArrayList<Element>();
      ArrayList<Element> tes = new ArrayList<Element>();
      ArrayList<Element> stes = new ArrayList<Element>();
      
      for (Element el : e) {
         // StaticTimeInstant is tested before STPTimeInstant, and StaticTimeInterval before
         // STPTimeInterval, so an element that passes both tests of a pair is grouped as static
         // and copied with its occurrence rather than a tp id.
         if (el instanceof StaticTimeInstant) stis.add((StaticTimeInstant) el);
         else if (el instanceof STPTimeInstant) tis.add((STPTimeInstant) el);
         else if (el instanceof StaticTimeInterval) stes.add((StaticTimeInterval) el);
         else if (el instanceof STPTimeInterval) tes.add((STPTimeInterval) el);
            
      }
      
      //Create each element
      Element[] ctis = new STPTimeInstant[tis.size()];
      Element[] ctes = new STPTimeInterval[tes.size()];
      Element[] cstis = new StaticTimeInstant[stis.size()];
      Element[] cstes = new StaticTimeInterval[stes.size()];
      
      //Remove solver
      STPSolver sol = solver;
      // While solver is null, createElement runs with no solver attached; the saved reference is
      // put back only after all four groups have been copied.
      this.solver = null;
      
      //Copy instances
      ctis = createElement(TemporalElementType.INSTANT, tis.size());
      // Copies share the source instant's tp id, so they refer to the same solver time point
      // instead of a new one.
      for (int i = 0; i < tis.size(); i++) {
         ((STPTimeInstant)ctis[i]).setTpId(((STPTimeInstant)tis.get(i)).getTpId());
      }
      
      //Copy static instants
      cstis = createElement(TemporalElementType.STATIC_INSTANT, stis.size());
      for (int i = 0; i < stis.size(); i++) {
         ((StaticTimeInstant)cstis[i]).
            setOccurrence(((StaticTimeInstant)stis.get(i)).getOccurrence());
      }
      
      //Copy intervals
      ctes = createElement(TemporalElementType.INTERVAL, tes.size());
      // An interval copy takes the tp ids of both endpoints, the from point and the to point, from
      // the source interval.
      for (int i = 0; i < tes.size(); i++) {
         ((STPTimeInstant) ((STPTimeInterval)ctes[i]).getFrom()).
            setTpId(
               ((STPTimeInstant)((STPTimeInterval)tes.get(i)).getFrom()).getTpId()
            );
         ((STPTimeInstant) ((STPTimeInterval)ctes[i]).getTo()).
            setTpId(
               ((STPTimeInstant)((STPTimeInterval)tes.get(i)).getTo()).getTpId()
            );
      }
      
      //Copy static intervals
      cstes = createElement(TemporalElementType.STATIC_INTERVAL, stes.size());
      // Static interval copies take over the start and end occurrences of the source rather than
      // tp ids.
      for (int i = 0; i < stes.size(); i++) {
         ((StaticTimeInterval)cstes[i]).getStart().
            setOccurrence(
               ((StaticTimeInterval)stes.get(i)).getStart().getOccurrence()
            );
         ((StaticTimeInterval)cstes[i]).getEnd().
            setOccurrence(
               ((StaticTimeInterval)stes.get(i)).getEnd().getOccurrence()
            );
      }
      
      //Set Solver
      this.solver = sol;
      
      // Create complete set of elements
      int counter_ti = 0;
      // Each counter points at the next unused copy in its group; since groups were filled in
      // input order, walking the input again yields a result that lines up with it, e.g. input
      // [instant, static instant, instant] gives [ctis[0], cstis[0], ctis[1]].
      int counter_te = 0;
      int counter_sti = 0;
      int counter_ste = 0;
      
      List<Element> ret = new ArrayList<Element>();
      
      for (Element el : e) {
         if (el instanceof StaticTimeInstant) {
            ret.add(cstis[counter_sti]);
            counter_sti++;
         } else
         if (el instanceof STPTimeInstant) {
            ret.add(ctis[counter_ti]);
            counter_ti++;
         } else
         if (el instanceof StaticTimeInterval) {
            ret.add(cstes[counter_ste]);
            counter_ste++;
         } else
         if (el instanceof STPTimeInterval) {
            ret.add(ctes[counter_te]);
            counter_te++;
         }   
      }
      
      return ret;
   }
   
   /**
    * Removes the solver time points behind deleted elements and always returns true. Under
    * protect_execution every element must be an STPTimeInstant or STPTimeInterval, or a
    * TemporalRuntimeException is thrown before anything is removed.
    */
   @Override
   protected boolean finalizeElementDeletion(List<? extends Element> elements) {
      
      //Check Type
      if (super.protect_execution) {
         for (int j = 0; j < elements.size(); j++) { 
            if (!(elements.get(j) instanceof STPTimeInstant) && 
                !(elements.get(j) instanceof STPTimeInterval)) {
               throw new TemporalRuntimeException
                                 ("Attempting to delete an unknown type of assertion");
            }
         }
      }

      //Find all STPTimeInstant
      ArrayList<STPTimeInstant> tiv = new ArrayList<STPTimeInstant>();
      // Gathers the non-static points to drop: an instant adds itself and an interval adds both
      // endpoints, so deleting one interval and one instant that are all non-static sends three
      // points to the solver in a single call.
      for (int i = 0; i < elements.size(); i++) {
         Element el = elements.get(i);
         if (el instanceof STPTimeInstant) {
            STPTimeInstant e = (STPTimeInstant) elements.get(i); 
            if (!(e instanceof StaticTimeInstant)) tiv.add(e);
         }
         if (el instanceof STPTimeInterval) {
            STPTimeInterval ti = (STPTimeInterval) el;
            STPTimeInstant es = (STPTimeInstant)ti.getFrom();
            STPTimeInstant ee = (STPTimeInstant)ti.getTo();
            if (!(es instanceof StaticTimeInstant)) tiv.add(es);
            if (!(ee instanceof StaticTimeInstant)) tiv.add(ee);
         }
      }

      // The solver is called only when at least one non-static point was found, so deleting only
      // static elements leaves it untouched.
      if (tiv.size() > 0) 
         solver.removeTimeInstant(tiv);

      return true;
   }
   

   /**
    * Cascades deletion of distance assertions to their translated SimpleDistanceConstraint
    * sub-constraints, gathered into one list and deleted through deleteAssertion, whose result is
    * returned; with nothing gathered it returns true.
    */
   @Override
   protected boolean finalizeAssertionDeletion(Assertion ... assertions) {
      
      // Fill the list of distances that should be removed from the Network
      ArrayList<SimpleDistanceConstraint> constrs = 
         new ArrayList<SimpleDistanceConstraint>();
      for (int i = 0; i < assertions.length; i++) {
         if (assertions[i] instanceof SimpleDistanceConstraint) 
         {
            SimpleDistanceConstraint sdc = ((SimpleDistanceConstraint) assertions[i]).getTranslation();
            if (sdc != null && !sdc.equals(assertions[i]))
               constrs.add(sdc);
         }
         if (assertions[i] instanceof TemporalDistanceConstraint) {
            // getSDCTranslation may return null, in which case no sub-constraint is gathered;
            // every entry that is present is cast to SimpleDistanceConstraint.
            Assertion[] ass = ((TemporalDistanceConstraint) assertions[i]).getSDCTranslation();
            if (ass != null) 
               for (int j = 0; j < ass.length; j++) 
                  constrs.add((SimpleDistanceConstraint)ass[j]);              
         }
      }
      
      // Request deletion of the sub-constraints
      if (log.isTraceEnabled()) {
         log.trace("Deleting :");
         for (int k = 0; k < assertions.length; k++)
            log.trace(assertions[k].toString());
         log.trace("Sub-Deleting "+constrs);
      }
      if (constrs.size() > 0)
         return deleteAssertion(constrs);
      
      return true;
   }
   
   /**
    * List form of the varargs overload above, with the same gathering, logging and cascaded
    * deleteAssertion call.
    */
   @Override
   protected boolean finalizeAssertionDeletion(List<? extends Assertion> assertions) {
      
      // Fill the list of distances that should be removed from the Network
      ArrayList<SimpleDistanceConstraint> constrs = 
         new ArrayList<SimpleDistanceConstraint>();
      for (int i = 0; i < assertions.size(); i++) {
         if (assertions.get(i) instanceof SimpleDistanceConstraint) 
         {
            SimpleDistanceConstraint sdc = ((SimpleDistanceConstraint) assertions.get(i)).getTranslation();
            if (sdc != null && !sdc.equals(assertions.get(i)))
               constrs.add(sdc);
         }
         if (assertions.get(i) instanceof TemporalDistanceConstraint) {
            Assertion[] ass = ((TemporalDistanceConstraint) assertions.get(i)).getSDCTranslation();
            if (ass != null) 
               for (int j = 0; j < ass.length; j++) 
                  constrs.add((SimpleDistanceConstraint)ass[j]);              
         }
      }
      
      // Request deletion of the sub-constraints
      if (log.isTraceEnabled()) {
         log.trace("Deleting :");
         for (int k = 0; k < assertions.size(); k++)
            log.trace(assertions.get(k).toString());
         log.trace("Sub-Deleting "+constrs);
      }
      if (constrs.size() > 0)
         return deleteAssertion(constrs);
      
      return true;
   }
   

   /**
    * Fills in what each assertion type implies after the factory creates it: the distance type
    * and, for some types, default bounds. The tests are independent ifs, but getType equals one
    * constant, so at most one branch runs; types with no branch are left as they are. A type whose
    * branch casts to SimpleDistanceConstraint or TemporalDistanceConstraint must be created as
    * that class, or a ClassCastException follows.
    */
   @Override
   protected void finalizeAssertionFactory(Assertion ... assertions) {
      for (Assertion a : assertions) {
         
         //Finalize Simple Assertions
         if (a.getType().equals(TemporalAssertionType.PRECEDENCE)){
            ((SimpleDistanceConstraint)a).setLowerBound(0L);
            ((SimpleDistanceConstraint)a).setUpperBound(Long.MAX_VALUE-1);
         }
         // ANCHOR gets bounds [0, 0], which fixes the distance between its two points at zero.
         if (a.getType().equals(TemporalAssertionType.ANCHOR)){
            ((SimpleDistanceConstraint)a).setLowerBound(0L);
            ((SimpleDistanceConstraint)a).setUpperBound(0L);
         }
         
         //Finalize Distance Assertions
         if (a.getType().equals(TemporalAssertionType.INSTANT_AT))
            ((TemporalDistanceConstraint)a).setDistanceType(PointPoint.At);
         // These types only get a distance type; their bounds stay as the creator set them.
         if (a.getType().equals(TemporalAssertionType.DURATION))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Duration);
         if (a.getType().equals(TemporalAssertionType.EQUALS))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Equals);
         if (a.getType().equals(TemporalAssertionType.RELEASE))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Release);
         if (a.getType().equals(TemporalAssertionType.DEADLINE))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Deadline);
         
         //Finalize Basic Allen Assertions
         if (a.getType().equals(TemporalAssertionType.BEFORE)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Before);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.AFTER)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.After);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         // MEETS and MET_BY set no bounds here; only the distance type is chosen.
         if (a.getType().equals(TemporalAssertionType.MEETS))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Meets);
         if (a.getType().equals(TemporalAssertionType.MET_BY))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.MetBy);
         // OVERLAPS and OVERLAPPED_BY start the first lower bound at 1 rather than 0, so the
         // related endpoints must be at least one unit apart.
         if (a.getType().equals(TemporalAssertionType.OVERLAPS)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Overlaps);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(1L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.OVERLAPPED_BY)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.OverlappedBy);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(1L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         // STARTS, STARTED_BY, FINISHES and FINISHED_BY fix the first pair at [0, 0], making the
         // matched endpoints coincide.
         if (a.getType().equals(TemporalAssertionType.STARTS)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Starts);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         if (a.getType().equals(TemporalAssertionType.STARTED_BY)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.StartedBy);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         if (a.getType().equals(TemporalAssertionType.FINISHES)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Finishes);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         if (a.getType().equals(TemporalAssertionType.FINISHED_BY)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.FinishedBy);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         // DURING and CONTAINS set both bound pairs to [0, Long.MAX_VALUE-1], one for each
         // endpoint relation.
         if (a.getType().equals(TemporalAssertionType.DURING)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.During);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
            ((TemporalDistanceConstraint)a).setSecondLowerBound(0L);
            ((TemporalDistanceConstraint)a).setSecondUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.CONTAINS)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Contains);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
            ((TemporalDistanceConstraint)a).setSecondLowerBound(0L);
            ((TemporalDistanceConstraint)a).setSecondUpperBound(Long.MAX_VALUE-1);
         }
         
         //Finalize Basic Instant-Interval Assertions
         if (a.getType().equals(TemporalAssertionType.POINT_IN)){
            ((TemporalDistanceConstraint)a).setDistanceType(PointInterval.During);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
            ((TemporalDistanceConstraint)a).setSecondLowerBound(0L);
            ((TemporalDistanceConstraint)a).setSecondUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.POINT_BEFORE)){
            ((TemporalDistanceConstraint)a).setDistanceType(PointInterval.BeforeStart);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.POINT_AFTER)){
            ((TemporalDistanceConstraint)a).setDistanceType(PointInterval.AfterEnd);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         
      }
   }

   // Procedures to add assertions

   @Override
   public boolean add(Assertion a) {

      // Check type
      if (super.protect_execution) {
         if (!(a instanceof SimpleDistanceConstraint) && 
             !(a instanceof TemporalDistanceConstraint)) {
            throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
         }
         if (a instanceof SimpleDistanceConstraint ||
             a instanceof TemporalDistanceConstraint) {
            if (!Existing_Assertions.contains(a))
               throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
            if (Assertions.contains(a))
               throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
         }
      }

      if (a instanceof SimpleDistanceConstraint) {
         return add(a, true);
      } else if (a instanceof TemporalDistanceConstraint) {
         return add(a, true);
      } else
         return false;

   }
   
   /**
    * Array form of add: every element is checked before anything is passed on, so a single bad
    * entry throws and adds none of the batch; the whole array then goes to add(a, true) in one
    * call.
    */
   @Override
   public boolean add(Assertion[] a) {

      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < a.length; i++) {
            if (!(a[i] instanceof SimpleDistanceConstraint) &&
                !(a[i] instanceof TemporalDistanceConstraint) ) {
               throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
            }
            if (a[i] instanceof SimpleDistanceConstraint ||
                a[i] instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
      }

      // Log
      if (log.isTraceEnabled()) {
         log.trace("Adding: \n");
         for (int k = 0; k < a.length; k++)
            log.trace("\t" + a[k]);
      }
      
      return add(a, true);
   }


   /**
    * Retracts one assertion; unlike add, it must already be in Assertions. The trace call here is
    * not guarded, so the message string is built even when trace is off.
    */
   @Override
   public boolean retract(Assertion a) {

      // Check type
      if (super.protect_execution) {
         if (!(a instanceof SimpleDistanceConstraint) && 
             !(a instanceof TemporalDistanceConstraint)) {
            throw new TemporalRuntimeException
                                ("Attempting to retract an unknown type of assertion!");
         }
         if (a instanceof SimpleDistanceConstraint || 
             a instanceof TemporalDistanceConstraint) {
            if (!Existing_Assertions.contains(a))
               throw new TemporalRuntimeException
                                ("Attempting to retract an unknown temporal assertion!");
            if (!Assertions.contains(a))
               throw new TemporalRuntimeException
                                ("Attempting to retract a not added temporal assertion!");
         }

      }

      log.trace("Retracting " + a + ".");

      if (a instanceof SimpleDistanceConstraint) {
         return retract(a, true);
      } else if (a instanceof TemporalDistanceConstraint) {
         return retract(a, true);
      } else
         return false;

   }
   
   /**
    * Array form of retract: all entries are checked first, then the whole array goes to retract(a,
    * true).
    */
   @Override
   public boolean retract(Assertion[] a) {

      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < a.length; i++) {
            if (!(a[i] instanceof SimpleDistanceConstraint) &&
                !(a[i] instanceof TemporalDistanceConstraint)) {
               throw new TemporalRuntimeException
                                ("Attempting to retract an unknown type of assertion!");
            }
            if (a[i] instanceof SimpleDistanceConstraint ||
                a[i] instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (!Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
      }

      // Log
      if (log.isTraceEnabled()) {
         log.trace("Retracting: \n");
         for (int k = 0; k < a.length; k++)
            log.trace("\t" + a[k]);
      }

      return retract(a, true);
   }


   /**
    * Adds and retracts in one call: add entries must be known and not yet active, retract entries
    * known and active, all checked before addRetract(add, ret, true) runs.
    */
   @Override
   public boolean addRetract(Assertion[] add, Assertion[] ret) {

      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < add.length; i++) {
            if (!(add[i] instanceof SimpleDistanceConstraint) &&
                !(add[i] instanceof TemporalDistanceConstraint) ) {
               throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
            }
            if (add[i] instanceof SimpleDistanceConstraint ||
                add[i] instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(add[i]))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (Assertions.contains(add[i]))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
         for (int i = 0; i < ret.length; i++) {
            if (ret[i] instanceof SimpleDistanceConstraint || 
                ret[i] instanceof TemporalDistanceConstraint) {
               if (!(ret[i] instanceof SimpleDistanceConstraint) && 
                   !(ret[i] instanceof TemporalDistanceConstraint)) {
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown type of assertion!");
               }
               if (!Existing_Assertions.contains(ret[i]))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown temporal assertion!");
               if (!Assertions.contains(ret[i]))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract a not added temporal assertion!"+ret[i]);
            }
         }
      }
      
      return addRetract(add, ret, true);
   }
   
   /**
    * List form of addRetract with the same checks, passing the lists on to the flagged overload.
    */
   private boolean addRetract(List<? extends Assertion> add, List<? extends Assertion> ret) {


      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < add.size(); i++) {
            if (!(add.get(i) instanceof SimpleDistanceConstraint) && 
                !(add.get(i) instanceof TemporalDistanceConstraint) ) {
               throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
            }
            if (add.get(i) instanceof SimpleDistanceConstraint ||
                add.get(i) instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(add.get(i)))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (Assertions.contains(add.get(i)))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
         for (int i = 0; i < ret.size(); i++) {
            if (ret.get(i) instanceof SimpleDistanceConstraint ||
                ret.get(i) instanceof TemporalDistanceConstraint) {
               if (!(ret.get(i) instanceof SimpleDistanceConstraint) &&
                   !(ret.get(i) instanceof TemporalDistanceConstraint)) {
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown type of assertion!");
               }
               if (!Existing_Assertions.contains(ret.get(i)))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown temporal assertion!");
               if (!Assertions.contains(ret.get(i)))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract a not added temporal assertion!"+ret.get(i));
            }
         }
      }

      return addRetract(add, ret, true);

   }

   /**
    * Handles only IsImplied queries and returns true for them, whether or not they carry
    * constraints; any other query type returns false. With a null constraint array the implied
    * flag is left unset.
    */
   @Override
   public boolean askQuery(AssertionQuery q) {
      if (q instanceof IsImplied) {
         //Get SDCs from IsImplied query
         Assertion[] sdcs = (((IsImplied) q).getSdc());
         if (sdcs != null) {
            boolean implied = true;
            // A constraint is implied when the network's distance range between its two points
            // lies inside its bounds. For bounds [0, 10], a range [2, 8] keeps implied true, while
            // [2, 12] sets it false and stops the loop, so the remaining constraints are not
            // queried.
            for (Assertion a : sdcs) {
               if (implied) {
                  SimpleDistanceConstraint sdc = (SimpleDistanceConstraint) a;
                  TPDistance query = new TPDistance();
                  // The from and to points must be STPTimeInstant, or the casts throw a
                  // ClassCastException.
                  query.setTi((STPTimeInstant)(sdc.getFrom()));
                  query.setTj((STPTimeInstant)(sdc.getTo()));
                  // askQuery is called on a TPDistance built for this pair, and the check below
                  // reads its min and max afterwards.
                  askQuery(query);
   
                  if (query.getMin() < sdc.getLowerBound() ||
                      query.getMax() > sdc.getUpperBound()) {
                     implied = false;
                     break;
                  }
               }
            }
   
            //Set IsImplied
            ((IsImplied) q).setIsImplied(implied);
            return true;
         } else
            return true;
      }

      return false;
   }

	/*
	 * Builds and formats the temporal elements and assertions of a reasoner module whose variable
	 * instants are held by an STPSolver. Element lists are rebuilt through inherited factories: values
	 * are assigned, elements lifted or copied, and assertions re-created over fresh or mapped scopes.
	 * A solution is extracted by querying each variable instant's bounds and pinning it with an
	 * INSTANT_AT assertion. Those assertions stay in a field until extractSolutionRollBack retracts
	 * them, so each extraction should be rolled back before the next. The formatting and conversion
	 * methods choose their output from the inherited temporal_data_type and the time stamp, distance,
	 * interval, scale and zone settings.
	 */

	/**
	 * Assign variable values to temporal elements
	 * @param	els		a list of symbolic elements to assign; it can be of any type of element 
	 * 					although the method can process only temporal elements.
	 * @param	values	a list of values to assign to elements (if the element is an instant the value is of type Long;
	 *    				if the element is an interval it is an array of Long (from, to)).
	 * @return	a list containing the static elements obtained by assigning the values. 
	 * 			The number of values and correspondance to element are preserved
	 */		
	@Override
	public List<Element> assignVariables(List<? extends Element> els,List<Object> values) {
		
		// create the new list
		List<Element> l = new ArrayList<Element>();
		
		// count number of instants and intervals in els
		int n1 = 0;
		// A first pass counts instants and intervals so each factory call creates exactly as many
		// elements as are needed.
		int n2 = 0;
		for (Element el : els){
			if (el instanceof TimeInstant){
				n1++;
			}
			if (el instanceof TimeInterval){
				n2++;
			}
		}
		// Cursors into the two created arrays, advanced as the second pass hands out elements in
		// input order.
		int n3=0;
		int n4=0;
			
		
		//create arrays with new elements to add
		Element[] newStaticInstants = null;
		Element[] newStaticIntervals = null;
		// An array is created only when its count is positive; otherwise it stays null and is
		// never indexed, because its cursor is used only for elements of that kind.
		if (n1>0) newStaticInstants = super.createElement(TemporalElementType.STATIC_INSTANT,n1);
		if (n2>0) newStaticIntervals = super.createElement(TemporalElementType.STATIC_INTERVAL,n2);
		
		// Fill the arrays
		for (int i=0; i<els.size(); i++) {
			Element el = els.get(i);
			// values is indexed in step with els, so both lists must be at least as long as els.
			// An element that is neither instant nor interval adds nothing to the output, so the
			// result can be shorter than els.
			Object value = values.get(i);
			
			// if it is an instant
			if (el instanceof TimeInstant){
				
				// Example: els [instant a, interval b, instant c] with values [5L, {1L,4L}, 9L]
				// gives n1=2 and n2=1, and returns static a=5, static b=[1,4], static c=9 in that
				// order.
				l.add(newStaticInstants[n3]);
				newStaticInstants[n3].setLabel(el.getLabel());
				((StaticTimeInstant)newStaticInstants[n3]).setOccurrence(((Long)value).longValue());
				
				n3++;
			}
			
			// if it is an interval
			if (el instanceof TimeInterval) {
				
				l.add(newStaticIntervals[n4]);
				// The value for an interval must be a Long[] of at least two entries, read as from
				// and to.
				newStaticIntervals[n4].setLabel(el.getLabel());
				((StaticTimeInterval)newStaticIntervals[n4]).setFromOccurrence(((Long[])(Long[])value)[0].longValue());
				((StaticTimeInterval)newStaticIntervals[n4]).setToOccurrence(((Long[])(Long[])value)[1].longValue());

		
				n4++;
			}		
		}
		
		return l;	
	}	

	/**
	 * Lift temporal elements: each constant element gets a new static element with the same occurrence,
	 * each other element a new symbolic element
	 * @param	els		a list of elements to lift; it can be of any type of elements 
	 * 					although the method can process only temporal elements
	 * @return	the lifted list of elements
	 */
	@Override
	public List<Element> liftVariables(List<? extends Element> els) {
		
		// create the new list
		List<Element> l = new ArrayList<Element>();
		
		// count number of instants and intervals in els
		int n1 = 0;
		// n1 and n2 count non-constant instants and intervals, n3 and n4 constant ones; each of
		// the four groups gets its own factory array.
		int n2 = 0;
		int n3 = 0;
		int n4 = 0;
		for (Element el : els){
			if (el instanceof TimeInstant){
				if ((el).isConstant()) {
					n3++;
				}
				else {
					n1++;
				}
			}
			if (el instanceof TimeInterval){
				if ((el).isConstant()) {
					n4++;
				}
				else {
					n2++;
				}
			}
		}
		//create arrays with new elements to add
		Element[] newSymbolicInstants = null;
		Element[] newSymbolicIntervals = null;
		Element[] newStaticInstants = null;
		Element[] newStaticIntervals = null;
		if (n1>0) newSymbolicInstants = super.createElement(TemporalElementType.SYMBOLIC_INSTANT, n1);
		if (n3>0) newStaticInstants = super.createElement(TemporalElementType.STATIC_INSTANT, n3);
		if (n2>0) newSymbolicIntervals = super.createElement(TemporalElementType.SYMBOLIC_INTERVAL, n2);
		if (n4>0) newStaticIntervals = super.createElement(TemporalElementType.STATIC_INTERVAL, n4);
		
		// Fill the arrays
		n1 = 0;
		n2 = 0;
		n3 = 0;
		n4 = 0;
		for (int i=0; i<els.size(); i++) {
			Element el = (Element)els.get(i);
			
			// if it is an instant
			if (el instanceof TimeInstant){
				if (el.isConstant()){
					l.add(newStaticInstants[n3]);
					newStaticInstants[n3].setLabel(el.getLabel());
					((StaticTimeInstant)newStaticInstants[n3]).setOccurrence(((StaticTimeInstant)el).getOccurrence());
					n3++;
				}
				else {					
					// A non-constant instant becomes a fresh symbolic instant that carries only
					// the label.
					l.add(newSymbolicInstants[n1]);
					newSymbolicInstants[n1].setLabel(el.getLabel());
					n1++;
				}
			}
			
			// if it is an interval
			if (el instanceof TimeInterval){
				if (el.isConstant()){
					l.add(newStaticIntervals[n4]);
					newStaticIntervals[n4].setLabel(el.getLabel());
					((StaticTimeInterval)newStaticIntervals[n4]).setFromOccurrence(((StaticTimeInterval)el).getFromOccurrence());
					((StaticTimeInterval)newStaticIntervals[n4]).setToOccurrence(((StaticTimeInterval)el).getToOccurrence());
					n4++;
				}
				else {
					l.add(newSymbolicIntervals[n2]);
					newSymbolicIntervals[n2].setLabel(el.getLabel());
					n2++;
				}
			}		
		}
		
		return l;	
	}
	
	/**
	 * 	Lift temporal elements to new plain instants and intervals carrying the same labels
	 * 	@param	els		a list of elements to lift; it can be of any type of elements 
	 * 					although the method can process only temporal elements
	 * 	@return	the lifted list of elements
	 */
	@Override
	public List<Element> liftConstants(List<? extends Element> els){
		
		// create the new list
		List<Element> l = new ArrayList<Element>();
		
		// count number of instants and intervals in els
		int n1 = 0;
		// Every instant and interval is counted, constant or not, since each gets a new element of
		// the same kind.
		int n2 = 0;
		
		for (Element el : els){
			if (el instanceof TimeInstant){
				n1++;
			}
			if (el instanceof TimeInterval){
				n2++;
			}
		}
		//create arrays with new elements to add
		Element[] newStaticInstants = null;
		Element[] newStaticIntervals = null;
		// These are plain INSTANT and INTERVAL elements; only labels are copied, so occurrences of
		// constant inputs do not carry over.
		if (n1>0) newStaticInstants = super.createElement(TemporalElementType.INSTANT, n1);
		if (n2>0) newStaticIntervals = super.createElement(TemporalElementType.INTERVAL, n2);
		
		// Fill the arrays
		n1 = 0;
		n2 = 0;
	
		for (int i=0; i<els.size(); i++) {
			Element el = (Element)els.get(i);
			
			// if it is an instant
			if (el instanceof TimeInstant){
				l.add(newStaticInstants[n1]);
				newStaticInstants[n1].setLabel(el.getLabel());
				n1++;
			}
			
			// if it is an interval
			if (el instanceof TimeInterval){
				l.add(newStaticIntervals[n2]);
				newStaticIntervals[n2].setLabel(el.getLabel());
				n2++;
			}		
		}
		
		return l;	
	}
	
	
	/**
	 * Instantiate a given set of assertions by creating a new assertion of the same type and same scopes for each
	 * @param	assertions	a list of assertions that is scheduled to be instantiated
	 * @return	a list of new instantiated assertions
	 */
	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> assertions){
		
		// create the new list
		List<Assertion> l = new ArrayList<Assertion>();
		
		// for each assertion create a new assertion of the same type
		for (Assertion a: assertions){
			// create the scope of this assertion
			List<Element> newElements = instantiateElements(Arrays.asList(a.getScope()));
			Assertion newA = super.createAssertion(a.getType());
			l.add(newA);
			// set the label
			newA.setLabel(a.getLabel());
			
			// Index 0 and 1 of the new scope are taken as from and to, which relies on getScope
			// listing them in that order.
			if (a instanceof SimpleDistanceConstraint){
				// set the scope of this assertion
				((SimpleDistanceConstraint)newA).setFrom((TemporalElement)newElements.get(0));
				((SimpleDistanceConstraint)newA).setTo((TemporalElement)newElements.get(1));

				
				
				((SimpleDistanceConstraint)newA).setLowerBound(((SimpleDistanceConstraint)a).getLowerBound());
				((SimpleDistanceConstraint)newA).setUpperBound(((SimpleDistanceConstraint)a).getUpperBound());
			}
			if (a instanceof TemporalDistanceConstraint){
				// set the scope of this assertion

				if (((TemporalDistanceConstraint)a).getTo()==null){
					((TemporalDistanceConstraint)newA).setTemporalElement((TemporalElement)newElements.get(0));
				}
				else{
					((TemporalDistanceConstraint)newA).setFrom((TemporalElement)newElements.get(0));
					((TemporalDistanceConstraint)newA).setTo((TemporalElement)newElements.get(1));
				}
				((TemporalDistanceConstraint)newA).setBounds(((TemporalDistanceConstraint)a).getBounds());
				((TemporalDistanceConstraint)newA).setLowerBound(((TemporalDistanceConstraint)a).getLowerBound());
				((TemporalDistanceConstraint)newA).setUpperBound(((TemporalDistanceConstraint)a).getUpperBound());
			}
			
		}
		return l;	
	}	

	/**
	 * Instantiate a given set of assertions by creating a new assertion of the same type and same scopes for each
	 * @param	assertions	a list of assertions that is scheduled to be instantiated
	 * @param	correspondance		a (possibly null) map that associates existing elements to new elements that should be used when instantiating
	 *     							the assertions; the map is used prior to creating elements. 
	 *    			
	 * @return	a list of new instantiated assertions
	 */
	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> assertions,
			Map<? extends Element,? extends Element>correspondance){

		// A null map falls back to the plain overload, where every scope element is instantiated.
		if (correspondance==null) return instantiateAssertions(assertions);
		// create the new list
		List<Assertion> l = new ArrayList<Assertion>();
		
		// look in each of the assertion's scope
		HashMap<Element,Element> h = new HashMap<Element,Element>();
		// Scope elements not found in the map are gathered here to be instantiated in one batch.
		ArrayList<Element> newElementsToCreate = new ArrayList<Element>();
		for (Assertion a: assertions){
			Element[] e = a.getScope();
			for (int j=0;j<e.length;j++) {
				// An element mapped to null is treated as unmapped and is instantiated.
				if (correspondance.get(e[j])!=null) h.put(e[j],correspondance.get(e[j]));
				else newElementsToCreate.add(e[j]);
				
			}
		}
		// create the rest of the elements
		if (newElementsToCreate.size()>0) {
			// The returned list is taken as index-aligned with newElementsToCreate. An element
			// found in several scopes is listed once per scope, so the map keeps the last instance
			// created for it.
			List<Element> newElements = instantiateElements(newElementsToCreate);
			for (int j=0;j<newElementsToCreate.size();j++) h.put(newElementsToCreate.get(j),newElements.get(j));
		}
		// for each assertion create the new assertion
		for (Assertion a:assertions) {
			// create new assertion
			Assertion newA = super.createAssertion(a.getType());
			l.add(newA);
			// set the label
			newA.setLabel(a.getLabel());
			// set the scope
			if (a instanceof SimpleDistanceConstraint){
				
				((SimpleDistanceConstraint)newA).setFrom((TemporalElement)h.get(((SimpleDistanceConstraint)a).getFrom()));
				((SimpleDistanceConstraint)newA).setTo((TemporalElement)h.get(((SimpleDistanceConstraint)a).getTo()));
				
				
				((SimpleDistanceConstraint)newA).setLowerBound(((SimpleDistanceConstraint)a).getLowerBound());
				((SimpleDistanceConstraint)newA).setUpperBound(((SimpleDistanceConstraint)a).getUpperBound());
			}
			// In this overload the bounds and the distance type are copied; lower and upper bound
			// are not set separately.
			if (a instanceof TemporalDistanceConstraint){	
				if (((TemporalDistanceConstraint)a).getTo()==null){
					((TemporalDistanceConstraint)newA).setTemporalElement((TemporalElement)h.get(((TemporalDistanceConstraint)a).getTemporalElement()));
				}
				else{
					((TemporalDistanceConstraint)newA).setFrom((TemporalElement)h.get(((TemporalDistanceConstraint)a).getFrom()));
					((TemporalDistanceConstraint)newA).setTo((TemporalElement)h.get(((TemporalDistanceConstraint)a).getTo()));
				}
				((TemporalDistanceConstraint)newA).setBounds(((TemporalDistanceConstraint)a).getBounds());
				((TemporalDistanceConstraint)newA).setDistanceType(((TemporalDistanceConstraint)a).getDistanceType());
				
			}			
		}
		return l;	
	}

	
	/**
	 * Lifting of assertions is not supported by this module.
	 * @param	assertions		a list of assertions to lift
	 * @return	null
	 */
	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> assertions){
		// Returns null, so callers must check the result before using it.
		return null;
	}	
	
	/**
	 * Same as the overload above: the map is ignored and null is returned.
	 */
	@Override
	public List<Assertion> liftAssertions(
			List<? extends Assertion> assertions, 
			Map<? extends Element,? extends Element> correspondance){
		return null;
	}
	
	/**
	 *	Lifting of meta-assertions is not supported by this module.
	 *	@param	metaAssertions	a list of meta-assertions to lift
	 *	@param	assertions	a map of assertions to their lifted counterparts
	 * @return	null
	 */
	@Override
	public List<MetaAssertion> liftMetaAssertions(List<? extends MetaAssertion> metaAssertions, 
			Map<? extends Assertion,? extends Assertion> assertions){
		// Returns null whatever the input.
		return null;
	}

	/**
	 * Starts extracting a solution under a set of criteria.
	 * The effects are undone by {@link #extractSolutionRollBack()}.
	 */
	@Override
	public boolean extractSolution(SolutionExtractionPolicy policy){

		// For each non-constant, non-symbolic time instant in the store (except for ids 0 and 1)
		// add an INSTANT_AT assertion pinned to the lower (EST) or upper bound
		// resulting from querying the store on that instant.
		ArrayList<Element>els=new ArrayList<Element>();
		// Elements is the inherited element store. Elements with ids 0 and 1 are skipped, and only
		// non-constant, non-symbolic instants are pinned.
		for(Element el:Elements){
			if((!el.isConstant())&&(!el.isSymbolic())&&(el instanceof TimeInstant)&&(el.getId()!=0)&&(el.getId()!=1)){
				els.add(el);
			}
		}
		// One INSTANT_AT assertion is created per selected instant and kept in the field so
		// rollback can remove exactly these.
		solutionExtractionConstraints=this.createAssertion("INSTANT_AT",els.size());
		// One query object is reused, its element swapped in before each askQuery call.
		TemporalQuery query=(TemporalQuery)createElementQuery("TIME_POINT_BOUND");
		for(int i=0;i<els.size();i++){

			((IBoundedTemporalConstraint)solutionExtractionConstraints[i]).setTemporalElement((TimeInstant)(els.get(i)));
			((IBoundedTemporalQuery)query).setTemporalElement((TimeInstant)(els.get(i)));
			// askQuery fills in the query's lower and upper bound for the current instant.
			askQuery(query);
			// policy must be a TemporalSolutionExtractionPolicy. Example: bounds [10,40] pin the
			// instant to [10,10] under EST and to [40,40] otherwise.
			if(((TemporalSolutionExtractionPolicy)policy).policy==TemporalSolutionExtractionPolicy.EST){
				((IBoundedTemporalConstraint)solutionExtractionConstraints[i]).setLowerBound(((IBoundedTemporalQuery)query).getLowerBound());
				((IBoundedTemporalConstraint)solutionExtractionConstraints[i]).setUpperBound(((IBoundedTemporalQuery)query).getLowerBound());
			}
			else{
				((IBoundedTemporalConstraint)solutionExtractionConstraints[i]).setLowerBound(((IBoundedTemporalQuery)query).getUpperBound());
				((IBoundedTemporalConstraint)solutionExtractionConstraints[i]).setUpperBound(((IBoundedTemporalQuery)query).getUpperBound());
			}
		}
		// All constraints are added only after every query has run, so each instant's bounds are
		// read before any pinning.
		add(solutionExtractionConstraints);
		
		// The method reports success every time it finishes, with no check on the store after the
		// add.
		isSolved=true;
		return true;
	}


	/**
	 * Rolls back the effects of extracting a solution.
	 */
	@Override
	public void extractSolutionRollBack() {

		// remove the assertions used for solution extraction
		
		if(solutionExtractionConstraints!=null){
			// Assertions are retracted from the store before being deleted. Clearing the field
			// makes a second rollback a no-op apart from resetting isSolved.
			retract(solutionExtractionConstraints);
			deleteAssertion(solutionExtractionConstraints);
			solutionExtractionConstraints=null;
		}

		isSolved=false;
	}

	/**
	 * Formats a timestamp
	 * @param	timeStamp	the timestamp to format
	 * @return the formatted timestamp
	 */
	@Override
	public String formatTimeStamp(long timeStamp) {

		// Output depends first on the database type and then on the stamp format.
		if(temporal_data_type.equals(TemporalDatabaseType.UNFORMATTED_TIME))
		{
			// This value and Long.MAX_VALUE both print as +INF; the matching pair below prints as
			// -INF, and any other value prints as a plain number.
			if(timeStamp==9223372036854775806L||timeStamp==Long.MAX_VALUE){
				return "+INF";
			}
			if(timeStamp==-9223372036854775807L||timeStamp==Long.MIN_VALUE){
				return "-INF";
			}
			return new String(timeStamp+"");

		}
		else if(temporal_data_type.equals(TemporalDatabaseType.SCALED_TIME)){

			return(TRFTime.format(timeStamp, tsFormat, tScale));

		}
		else if(temporal_data_type.equals(TemporalDatabaseType.DATE_TIME)){

			// For DATE_TIME, an UNFORMATTED stamp prints the raw number.
			if(tsFormat.equals(TimeStampFormat.UNFORMATTED)){
				return new String(timeStamp+"");
			}
			else if(tsFormat.equals(TimeStampFormat.HMS)||
					tsFormat.equals(TimeStampFormat.YDHMS)){
				// HMS and YDHMS stamps are printed as times through TRFTime; every other format
				// goes to TRFDate with the time zone.
				return (TRFTime.format(timeStamp, tsFormat, tScale));
			}
			else{

				return (TRFDate.format(timeStamp, tsFormat, tScale, tZone, null));
			}
		}
		// Database types not handled above yield null.
		return null;
	}

	/**
	 * Formats a time distance.
	 * @param	timeDistance the time distance to format
	 * @return the formatted distance
	 */
	@Override
	public String formatTimeDistance(long timeDistance){

		// Unformatted distances share the infinity handling of formatTimeStamp; any other database
		// type formats with the distance format and scale.
		if(temporal_data_type.equals(TemporalDatabaseType.UNFORMATTED_TIME))
		{
			if(timeDistance==9223372036854775806L||timeDistance==Long.MAX_VALUE){
				return "+INF";
			}
			if(timeDistance==-9223372036854775807L||timeDistance==Long.MIN_VALUE){
				return "-INF";
			}
			return new String(timeDistance+"");
			
			
		} 
		else
			return (TRFTime.format(timeDistance, tdFormat, tScale));

	}

	/**
	 * Formats a time interval.
	 * @return the string representation of the time interval
	 */
	@Override
	public String formatTimeInterval(long t1,long t2){

		// Both interval formats give the same text, such as "[a,b]" from the two formatted stamps.
		String s=new String("[");
		if(tiFormat.equals(TimeIntervalFormat.START_END)){
			s=s+formatTimeStamp(t1)+","+formatTimeStamp(t2)+"]";
		}
		if(tiFormat.equals(TimeIntervalFormat.ISO8601_START_END)){
			s=s+formatTimeStamp(t1)+","+formatTimeStamp(t2)+"]";
		}
		return(s);
	}
	/**
	 *	Formats a pair of time distances as an interval.
	 *	@param	t1	the lower distance
	 *	@param	t2	the upper distance
	 * 	@return	the string representation of the interval
	 */
	@Override
	public String formatTimeIntervalDistance(long t1,long t2){

		String s=new String("[");

		// For DATE_TIME both distances use the ESA stamp format, ignoring tsFormat, and both
		// interval formats give the same text.
		if(temporal_data_type.equals(TemporalDatabaseType.DATE_TIME)){

			if(tiFormat.equals(TimeIntervalFormat.START_END)){
				s=s+TRFTime.format(t1, TimeStampFormat.ESA, tScale)+
						","+TRFTime.format(t2, TimeStampFormat.ESA, tScale)+"]";
			}
			if(tiFormat.equals(TimeIntervalFormat.ISO8601_START_END)){
				s=s+TRFTime.format(t1, TimeStampFormat.ESA, tScale)+
						","+TRFTime.format(t2, TimeStampFormat.ESA, tScale)+"]";
			}
			return(s);
		}
		else if(temporal_data_type.equals(TemporalDatabaseType.SCALED_TIME)){
			// SCALED_TIME distances are printed as time stamps.
			s=s+formatTimeStamp(t1)+","+formatTimeStamp(t2)+"]";
			return(s);
		}

		// Remaining types use formatTimeDistance. Example: t1=5 and t2=Long.MAX_VALUE give
		// "[5,+INF]" for START_END and "[5/+INF]" for ISO8601_START_END.
		if(tiFormat.equals(TimeIntervalFormat.START_END)){
			s=s+formatTimeDistance(t1)+","+formatTimeDistance(t2)+"]";
		}
		if(tiFormat.equals(TimeIntervalFormat.ISO8601_START_END)){
			s=s+formatTimeDistance(t1)+"/"+formatTimeDistance(t2)+"]";
		}
		return(s);
	} 


	/**
	 * Converts a date to an STP timestamp.
	 * @param	date	the TRFDate to convert
	 * @return	the converted non transformed timestamp
	 */
	@Override
	public long convertDate(TRFDate date){
		// The date is converted using the module's time zone.
		return date.convert(tZone);
	}

	/**
	 * Converts a time to an STP timedistance
	 * @param	time	the time to convert
	 * @return	the converted non transformed time
	 */
	@Override
	public long convertTime(TRFTime time){

		// UNFORMATTED_TIME and DATE_TIME measure time in milliseconds, SCALED_TIME in the module's
		// scale, and any other type returns -1.
		if(temporal_data_type.equals(TemporalDatabaseType.UNFORMATTED_TIME)||
				temporal_data_type.equals(TemporalDatabaseType.DATE_TIME)){
			return time.convert(TimeScale.MILLISEC);
		}
		else if(temporal_data_type.equals(TemporalDatabaseType.SCALED_TIME)){
			return time.convert(tScale);
		}

		return -1;
	}

	/**
	 * Solution import is not supported by this module.
	 * @param	sol	the solution to import
	 * @return	always false
	 */
	@Override
	public boolean importSolution(Solution sol,
			SolutionImportPolicy policy,Map<ReasonerEntity,ReasonerEntity> matching){
		// Returns false whatever the solution, policy or matching.
		return false;

	}

	/**
	 * Creates a string representation of an STP temporal solution value.
	 * @param id An element's identifier
	 * @param val The value of the element in the solution
	 * @return The string containing the pretty print
	 */
	@Override
	public String prettyPrintSolutionValue(int id, Object val){
		// A Long value prints as a time stamp; any other value is cast to a Long[] pair and
		// printed as an interval, each followed by a newline.
		if (val instanceof Long){
			return(formatTimeStamp(((Long)val).longValue())+"\n");
		}
		else{
			return(formatTimeInterval(((Long[])(Long[])val)[0].longValue(),((Long[])(Long[])val)[1].longValue())+"\n");
		}
	}


	/**
	 * Used to get the distance between two time instants.
	 * @return a long array containing the min and max of the distance
	 * between the two time instants
	 */
	private long[] getDistance(TimeInstant ti1,TimeInstant ti2){
		
		// Returns {min, max} of the distance ti2 minus ti1.
		long[] ret=null;
	
		if(!ti1.isConstant()&&!ti2.isConstant()){
			
			// The solver is queried by time point when ti1 has one and by point id otherwise; only
			// ti1's time point decides which call is used for both instants.
			if(((STPTimeInstant)ti1).getTimePoint()!=null){
				ret=solver.getDistance(((STPTimeInstant)ti1).getTimePoint(),((STPTimeInstant)ti2).getTimePoint());
			}
			else{
				ret=solver.getDistance(((STPTimeInstant)ti1).getTpId(),((STPTimeInstant)ti2).getTpId());
			}
		}
		else{
			if(ti1.isConstant()){
				if(ti2.isConstant()){
					// Both constant: the distance is exact. Example: 10 and 25 give {15,15}.
					long t=((IStaticTimeInstant)ti2).getOccurrence()-((IStaticTimeInstant)ti1).getOccurrence();
					ret=new long[]{t,t};
				}
				else{
					long[] bounds;
					if(((STPTimeInstant)ti2).getTimePoint()!=null) bounds=solver.getBounds(((STPTimeInstant)ti2).getTimePoint());
					else bounds=solver.getBounds(((STPTimeInstant)ti2).getTpId());
					// ti1 constant: ti2's bounds are shifted by ti1's occurrence. Example:
					// occurrence 10 and bounds [15,20] give {5,10}.
					ret=new long[]{bounds[0]-((IStaticTimeInstant)ti1).getOccurrence(),bounds[1]-((IStaticTimeInstant)ti1).getOccurrence()};
				}
			}
			else{
				long []bounds;
				if(((STPTimeInstant)ti1).getTimePoint()!=null) bounds=solver.getBounds(((STPTimeInstant)ti1).getTimePoint());
				else bounds=solver.getBounds(((STPTimeInstant)ti1).getTpId());
				// ti2 constant: the smallest distance uses ti1's upper bound and the largest its
				// lower bound. Example: bounds [15,20] and occurrence 30 give {10,15}.
				ret=new long[]{((IStaticTimeInstant)ti2).getOccurrence()-bounds[1],((IStaticTimeInstant)ti2).getOccurrence()-bounds[0]};
			}
		}
		return(ret);
	}



	/**
	 * Used to get the lower and upper bound of a time instant.
	 */
	private long[] getBounds(TimeInstant ti){

		long[] bounds;
		
		// A constant instant has equal lower and upper bounds at its occurrence; a variable one is
		// read from the solver.
		if(ti.isConstant()){
			bounds=new long[]{((IStaticTimeInstant)ti).getOccurrence(),((IStaticTimeInstant)ti).getOccurrence()};
		}
		else{
			if(((STPTimeInstant)ti).getTimePoint()!=null) bounds=solver.getBounds(((STPTimeInstant)ti).getTimePoint());
			else bounds=solver.getBounds(((STPTimeInstant)ti).getTpId());
		}

		return bounds;
	}

	// ALWAYS if the first range lies within the second, MAY_BE if they overlap, NEVER otherwise
	private int checkIntersection(long l1,long h1,long l2,long h2){
		// Example with second range [0,10]: [3,5] gives ALWAYS, [3,12] gives MAY_BE, [11,12] gives
		// NEVER; touching ends such as [10,12] count as MAY_BE.
		if(l1>=l2&&h1<=h2){
			return(TemporalCompatibility.ALWAYS);
		}
		else if(l1<=h2&&h1>=l2){
			return(TemporalCompatibility.MAY_BE);
		}
		return(TemporalCompatibility.NEVER);
	}

	/*
	 * Answers time questions over a simple temporal network whose two ends are the origin O and the
	 * horizon H. askQuery is the only entry point: it casts the query to TemporalQuery, binds it to
	 * this module and dispatches on its runtime type, writing results into the query's own fields.
	 * Static instants and intervals have known occurrences and are answered with plain arithmetic.
	 * Queries on variable STP instants go to the solver field. Composite questions (order, ordered
	 * lists, slack, solution extraction, largest lower bound) call askQuery again with bound and
	 * distance queries, so the solver must be set before any of them is asked.
	 */

	/**
	 * Answers an element query by dispatching on its type and filling in its result fields.
	 */
	@Override
	public boolean askQuery(ElementQuery q) {
		((TemporalQuery) q).setModule(this);
		// A distance query reports tj minus ti as a [min, max] range. The first block uses fixed
		// offsets stored on the query itself, where -1 means no offset was given. If no offset is
		// given, the instants themselves are inspected.
		if (q instanceof TPDistance) {
			if (((TPDistance) q).getTiStatic() != -1 || ((TPDistance) q).getTjStatic() != -1) {
				// Both offsets are fixed, so the range is a single value. For example, ti 100 and
				// tj 250 give min = max = 150, and neither instant is looked at.
				if (((TPDistance) q).getTiStatic() != -1 && ((TPDistance) q).getTjStatic() != -1) {
					((TPDistance) q)
							.setMin(((TPDistance) q).getTjStatic() - ((TPDistance) q).getTiStatic());
					((TPDistance) q)
							.setMax(((TPDistance) q).getTjStatic() - ((TPDistance) q).getTiStatic());
					return true;
				} else {
					if (((TPDistance) q).getTiStatic() != -1) {
						// A static tj has a known occurrence, so both ends of the range are that
						// occurrence minus the fixed ti offset.
						if (((TPDistance) q).getTj() instanceof StaticTimeInstant) {
							((TPDistance) q).setMin(
									((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
											- ((TPDistance) q).getTiStatic());
							((TPDistance) q).setMax(
									((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
											- ((TPDistance) q).getTiStatic());
							return true;
						} else {
							// A variable tj is bounded through a recursive bound query, and both
							// ends are shifted by the ti offset. For example, ti = 20 and tj in
							// [50, 80] give [30, 60].
							TPBound tbb = (TPBound) createElementQuery(
									TemporalElementQueryType.TIME_POINT_BOUND);
							tbb.setTimeInstant(((TPDistance) q).getTj());
							askQuery(tbb);
							((TPDistance) q).setMin(tbb.getLowerBound() - ((TPDistance) q).getTiStatic());
							((TPDistance) q).setMax(tbb.getUpperBound() - ((TPDistance) q).getTiStatic());
							return true;
						}
					} else if (((TPDistance) q).getTjStatic() != -1) {
						// Only tj has a fixed offset. A static ti is handled by direct subtraction
						// of its occurrence.
						if (((TPDistance) q).getTi() instanceof StaticTimeInstant) {
							((TPDistance) q).setMin(((TPDistance) q).getTjStatic()
									- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
							((TPDistance) q).setMax(((TPDistance) q).getTjStatic()
									- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
							return true;
						} else {
							// ti is the subtracted term, so its upper bound gives the minimum
							// distance and its lower bound the maximum. For example, tj = 50 and
							// ti in [10, 20] give [30, 40].
							TPBound tbb = (TPBound) createElementQuery(
									TemporalElementQueryType.TIME_POINT_BOUND);
							tbb.setTimeInstant(((TPDistance) q).getTi());
							askQuery(tbb);
							((TPDistance) q).setMin(((TPDistance) q).getTjStatic() - tbb.getUpperBound());
							((TPDistance) q).setMax(((TPDistance) q).getTjStatic() - tbb.getLowerBound());
							return true;
						}
					}
				}
			}
			// With no fixed offsets there are three cases. Two variable instants need the network,
			// so the solver fills in the range. Two static instants give the exact difference of
			// their occurrences. A mix of the two uses a recursive bound query on the variable
			// side.
			if ((!(((TPDistance) q).getTi() instanceof StaticTimeInstant))
					&& (!(((TPDistance) q).getTj() instanceof StaticTimeInstant))) {
				// call time graph process for specif kind of solver
				solver.askQuery((TPDistance) q);
				return true;
			} else if (((TPDistance) q).getTi() instanceof StaticTimeInstant
					&& ((TPDistance) q).getTj() instanceof StaticTimeInstant) {
				((TPDistance) q)
						.setMin(((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				((TPDistance) q)
						.setMax(((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				return true;
			} else if (((TPDistance) q).getTi() instanceof STPTimeInstant
					&& ((TPDistance) q).getTj() instanceof StaticTimeInstant) {
				// Variable ti against static tj uses the same flip as above. For example, tj at
				// 100 and ti in [30, 40] give [60, 70].
				TPBound tbb = (TPBound) createElementQuery(
						TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setTimeInstant(((TPDistance) q).getTi());
				askQuery(tbb);
				((TPDistance) q).setMin(
						((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- tbb.getUpperBound());
				((TPDistance) q).setMax(
						((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- tbb.getLowerBound());
				return true;
			} else if (((TPDistance) q).getTi() instanceof StaticTimeInstant
					&& ((TPDistance) q).getTj() instanceof STPTimeInstant) {
				// Static ti, variable tj: tj's bounds are shifted down by ti's occurrence without
				// any flip.
				TPBound tbb = (TPBound) createElementQuery(
						TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setTimeInstant(((TPDistance) q).getTj());
				askQuery(tbb);
				((TPDistance) q).setMin(tbb.getLowerBound()
						- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				((TPDistance) q).setMax(tbb.getUpperBound()
						- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				return true;
			}
		}
		// A bound query gives the earliest and latest time of one instant. Origin and horizon are
		// answered from O and H with lb = ub, so the solver is never asked about them.
		if (q instanceof TPBound) {
			if (((STPTimeInstant) ((TPBound) q).getT()).isOrigin()) {
				((TPBound) q).setLb(O);
				((TPBound) q).setUb(O);
				return true;
			} else if (((STPTimeInstant) ((TPBound) q).getT()).isHorizon()) {
				((TPBound) q).setLb(H);
				((TPBound) q).setUb(H);
				return true;
			} else if (!(((TPBound) q).getT() instanceof StaticTimeInstant)) {
				// call time graph process for specif kind of solver
				solver.askQuery((TPBound) q);
				return true;
			} else if (((TPBound) q).getT() instanceof StaticTimeInstant) {
				((TPBound) q).setLb(
						((StaticTimeInstant) ((TPBound) q).getT()).getOccurrence());
				((TPBound) q).setUb(
						((StaticTimeInstant) ((TPBound) q).getT()).getOccurrence());
				// A static instant's bound is its occurrence at both ends.
				return true;
			}

		}
		// An existence query asks whether a constraint links ti and tj. Two variable instants go
		// to the solver. If either is static, this module's assertions are scanned instead.
		if (q instanceof TCExists) {
			if ((!(((TCExists) q).getTi() instanceof StaticTimeInstant))
					&& (!(((TCExists) q).getTj() instanceof StaticTimeInstant))) {
				// call time graph process for specif kind of solver
				solver.askQuery((TCExists) q);
			} else {
				int i_id = ((TCExists) q).getTi().getId();
				// A null tj makes j_id equal to i_id, so any assertion whose scope contains ti
				// counts as a match.
				int j_id = ((TCExists) q).getTj() != null ? ((TCExists) q).getTj().getId() : i_id;
				// The first assertion whose scope holds both ids sets exists to true and returns.
				// If none matches, the exists flag is left untouched.
				for (Assertion a : getAssertions()) {
					Element els[] = a.getScope();
					boolean i_found = false;
					boolean j_found = false;
					for (Element e : els) {
						if (e.getId() == i_id) {
							i_found = true;
						}
						if (e.getId() == j_id) {
							j_found = true;
						}
					}
					// The non-short-circuit & gives the same result as && here, because both sides
					// are plain booleans.
					if (i_found & j_found) {
						((TCExists) q).setExists(true);
						return true;
					}
				}

			}
		}
		if (q instanceof TPIntervalOverlap) {
			if ((!(((TPIntervalOverlap) q).getTi() instanceof StaticTimeInterval))
					&& (((TPIntervalOverlap) q).getTj() instanceof StaticTimeInterval)) {
			}
			// Overlap queries are answered by the solver whatever kind of interval each side is.
			solver.askQuery((TPIntervalOverlap) q);
		}
		// Shortest-path queries require the solver to be a TNxCriticalPath. Any other solver type
		// makes the cast throw ClassCastException.
		if (q instanceof ShortestPath) {
			((TNxCriticalPath) solver).askQuery((ShortestPath) q);
		}
		// Finds the largest earliest time over all elements. Each STP instant contributes its own
		// lower bound, and each STP interval the lower bound of its end point, both read through
		// recursive bound queries.
		if (q instanceof GlobalMaximumLB) {
			// The result stays -1 when no lower bound exceeds it, for example with an empty
			// element list. Instants with lower bounds 5 and 7 plus an interval whose end has
			// lower bound 12 give 12.
			long ret = -1;
			for (int i = 0; i < Elements.size(); i++) {
				Element te = Elements.get(i);
				// A fresh bound query is created for every element, including elements of other
				// kinds, which are then skipped.
				TPBound tpbq = (TPBound) createElementQuery(
						TemporalElementQueryType.TIME_POINT_BOUND);
				if (te instanceof STPTimeInstant) {
					tpbq.setTimeInstant((STPTimeInstant) te);
					askQuery(tpbq);
					if (tpbq.getLowerBound() > ret)
						ret = tpbq.getLowerBound();
				} else if (te instanceof STPTimeInterval) {
					STPTimeInstant tend = (STPTimeInstant) ((STPTimeInterval) te).getTo();
					tpbq.setTimeInstant(tend);
					askQuery(tpbq);
					if (tpbq.getLowerBound() > ret)
						ret = tpbq.getLowerBound();
				}
			}
			((GlobalMaximumLB) q).setMaximumLb(ret);
		}
		// The order of two instants is derived from the distance range tj minus ti, obtained
		// through a nested distance query.
		if (q instanceof TPOrder) {
			TimeInstant ti = ((TPOrder) q).getTi();
			TimeInstant tj = ((TPOrder) q).getTj();
			// The distance query is built with new rather than createElementQuery. It is bound to
			// this module when askQuery runs on it.
			TPDistance query = new TPDistance();
			query.setTi(ti);
			query.setTj(tj);
			askQuery(query);
			long lb = query.getMin();
			long ub = query.getMax();
			// The [lb, ub] range is classified as follows. Both negative is After. lb < 0 with ub
			// == 0 is MetBy. A range spanning zero is Unranked. lb == 0 with ub > 0 is Meets. Zero
			// at both ends is Equals. Both positive is Before. For example, [-5, 3] is Unranked
			// and [2, 9] is Before. Combinations outside these, such as lb > 0 with ub <= 0, set
			// no order.
			if (lb < 0 && ub < 0) {
				((TPOrder) q).setOrder(TPOrder.After);
			}
			if (lb < 0 && ub == 0) {
				((TPOrder) q).setOrder(TPOrder.MetBy);
			}
			if (lb < 0 && ub > 0) {
				((TPOrder) q).setOrder(TPOrder.Unranked);
			}
			if (lb == 0 && ub > 0) {
				((TPOrder) q).setOrder(TPOrder.Meets);
			}
			if (lb == 0 && ub == 0) {
				((TPOrder) q).setOrder(TPOrder.Equals);
			}
			if (lb > 0 && ub > 0) {
				((TPOrder) q).setOrder(TPOrder.Before);
			}
		}
		// Sorts instants into buckets of equal time by insertion. Each new instant is compared
		// with the first member of each bucket in turn. Null or empty input returns false without
		// setting any result.
		if (q instanceof TimePointsOrderedList) {
			List<TimeInstant> to_order = ((TimePointsOrderedList) q).getTimePointsToOrder();
			if (to_order == null)
				return false;
			if (to_order.isEmpty())
				return false;

			// Each inner list is a bucket of instants found Equal to its head. Buckets run from
			// earliest to latest.
			LinkedList<ArrayList<TimeInstant>> ret = new LinkedList<ArrayList<TimeInstant>>();
			for (TimeInstant to_insert : to_order) {
				log.trace("+++" + ret);
				if (ret.isEmpty()) {
					ArrayList<TimeInstant> new_al = new ArrayList<TimeInstant>();
					new_al.add(to_insert);
					ret.add(new_al);
					continue;
				}
				boolean added = false;
				// Buckets are scanned front to back. Equals joins that bucket. After or MetBy
				// means the new instant is no later than the head, so it opens a new bucket just
				// in front. Before or Meets moves on to the next bucket.
				for (int pos = 0; pos < ret.size(); pos++) {
					ArrayList<TimeInstant> current = ret.get(pos);
					TimeInstant current_ti = current.get(0);
					TPOrder query = new TPOrder();
					query.setTi(current_ti);
					query.setTj(to_insert);
					askQuery(query);
					log.trace("CURRENT QUERY " + query);
					// An instant that cannot be ranked against a head ends the whole query at once
					// with true. setOrder is never called, so the query keeps whatever order it
					// held before.
					if (query.getOrder() == TPOrder.Unranked) {
						return true;
					}
					if (query.getOrder() == TPOrder.Equals) {
						log.trace("insert" + to_insert + "current: " + current_ti + "equals");
						// Duplicates are not added twice to the same bucket.
						if (!current.contains(to_insert)) {
							current.add(to_insert);
						}
						added = true;
						break;
					}
					if (query.getOrder() == TPOrder.After || query.getOrder() == TPOrder.MetBy) {
						// Need to put a new array just before the current
						// position
						log.trace("insert" + to_insert + "current: " + current_ti + "dopo");
						ArrayList<TimeInstant> new_al = new ArrayList<TimeInstant>();
						new_al.add(to_insert);
						added = true;
						ret.add(pos, new_al);
						break;

					}
				}
				// An instant that comes after every head gets its own bucket at the end. Trace: a
				// fixed at 10, b at 5 and c at 10 give [[a]]. Then b is After a, giving [[b],[a]].
				// Then c is Before b and Equals a, giving [[b],[a,c]].
				if (!added) {
					ArrayList<TimeInstant> new_al = new ArrayList<TimeInstant>();
					new_al.add(to_insert);
					ret.add(new_al);
				}
			}
			((TimePointsOrderedList) q).setOrder(ret);

		}
		// Decides whether the insert interval fits between a left point and a right point with
		// each gap inside a requested range. The answer is ALWAYS, MAY_BE or NEVER, and the query
		// always returns true.
		if (q instanceof TPIntervalSlack) {
			TimeInterval sx = ((TPIntervalSlack) q).getIntervalLeft();
			TimeInterval dx = ((TPIntervalSlack) q).getIntervalRight();
			TimeInterval insert = ((TPIntervalSlack) q).getIntervalInsert();
			TimeInstant sx_end = null;
			TimeInstant dx_start = null;
			// The left point is the end of the left interval, or the given left instant when there
			// is no interval. Null means there is no left neighbour. The right point is found the
			// same way, using the start of the right interval.
			if (sx != null)
				sx_end = sx.getTo();
			else {
				sx_end = ((TPIntervalSlack) q).getInstantLeft();
			}

			if (dx != null)
				dx_start = dx.getFrom();
			else {
				dx_start = ((TPIntervalSlack) q).getInstantRight();
			}
			// left_slack limits the distance from the left point to the insert's start.
			// right_slack limits the distance from the insert's end to the right point.
			Interval left_slack = new Interval(((TPIntervalSlack) q).getLbLeft(),
					((TPIntervalSlack) q).getUbLeft());
			Interval right_slack = new Interval(((TPIntervalSlack) q).getLbRight(),
					((TPIntervalSlack) q).getUbRight());
			// An upper limit of Long.MAX_VALUE or one below it is treated as unbounded and clamped
			// to the horizon H. This keeps the sums of limits in the MAY_BE test finite.
			if (left_slack.stop == Long.MAX_VALUE - 1 || left_slack.stop == Long.MAX_VALUE) {
				left_slack.stop = this.getH();
			}
			if (right_slack.stop == Long.MAX_VALUE - 1 || right_slack.stop == Long.MAX_VALUE) {
				right_slack.stop = this.getH();
			}
			// The case analysis below fills four measured ranges: q_sx is the left gap, q_dx the
			// right gap, q_duration the insert's length and q_slack the total room between the two
			// points. A range that no case sets keeps what the no-argument constructor gives it.
			Interval q_sx = new Interval();
			Interval q_dx = new Interval();
			Interval q_duration = new Interval();
			Interval q_slack = new Interval();
			//Case 1: no left and no right neighbour, measure against source and sink
			if (sx_end == null && dx_start == null) {
				// Variable insert with no neighbours: both gaps are measured through the solver,
				// from the source instant and to the sink instant. The room is fixed at H - O.
				if (!(insert instanceof StaticTimeInterval)) {
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					query_sx.setTi(this.getSource());
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(this.getSink());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_duration);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = getH() - getO();
					q_slack.stop = q_slack.start;
				} else {
					// A static insert is pure arithmetic. For example, O = 0, H = 100 and insert
					// [20, 30] give left gap 20, right gap 70, duration 10 and room 100.
					long start = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					q_sx.start = start - getO();
					q_sx.stop = q_sx.start;
					q_dx.start = getH() - end;
					q_dx.stop = q_dx.start;
					q_duration.start = end - start;
					q_duration.stop = end - start;
					q_slack.start = getH() - getO();
					q_slack.stop = q_slack.start;
				}
			}
			//Case 2: only a right neighbour, the left side is measured from the source
			if (sx_end == null && dx_start != null
					) {
				// Right neighbour only, and both the insert and the right point are variable: four
				// solver distance queries are made, with the room measured from the source to the
				// right point.
				if (!(insert instanceof StaticTimeInterval) && !(dx_start instanceof StaticTimeInstant)) {
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPDistance query_slack = new TPDistance();
					query_sx.setTi(this.getSource());
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(dx_start);
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTi(this.getSource());
					query_slack.setTj(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();

				}
				// Static right point with a variable insert: the right gap is the right occurrence
				// minus the insert end's bound, flipped so the end's upper bound gives the
				// smallest gap. The room is that occurrence minus O.
				if (dx_start instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)) {
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPDistance query_sx = new TPDistance();
					TPBound query_dx = new TPBound();
					TPDistance query_duration = new TPDistance();
					query_sx.setTi(this.getSource());
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTimeInstant((STPTimeInstant) insert.getTo());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = start_dx - query_dx.getUpperBound();
					q_dx.stop = start_dx - query_dx.getLowerBound();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = start_dx - this.getO();
					q_slack.stop = q_slack.start;
				}
				// Static insert with a variable right point: the left gap and duration come from
				// the insert's occurrences. The right gap is the right point's bound minus the
				// insert's end.
				if (!(dx_start instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					TPBound query_dx = new TPBound();
					TPDistance query_slack = new TPDistance();
					query_dx.setTimeInstant(dx_start);
					query_slack.setTi(this.getSource());
					query_slack.setTj(dx_start);
					solver.askQuery(query_dx);
					solver.askQuery(query_slack);
					q_sx.start = start_ins - this.getO();
					q_sx.stop = q_sx.start;
					q_dx.start = query_dx.getLowerBound() - end_ins;
					q_dx.stop = query_dx.getUpperBound() - end_ins;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				// Everything fixed. For example, O = 0, insert [20, 30] and right start 50 give
				// left gap 20, right gap 20, duration 10 and room 50.
				if (dx_start instanceof StaticTimeInstant && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					q_sx.start = start_ins - this.getO();
					q_sx.stop = q_sx.start;
					q_dx.start = start_dx - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = start_dx - this.getO();
					q_slack.stop = q_slack.start;
				}

			}
			//Case 3: only a left neighbour, the right side is measured up to the sink
			if (sx_end != null && dx_start == null) {
				// Left neighbour only, mirroring the case above. The right gap and room run up to
				// the sink in the variable cases and up to H in the static ones.
				if (!(insert instanceof StaticTimeInterval) && !(sx_end instanceof StaticTimeInstant)) {
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPDistance query_slack = new TPDistance();
					query_sx.setTi(sx_end);
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(this.getSink());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTi(sx_end);
					query_slack.setTj(this.getSink());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();

				}
				// Static left end: the left gap is the insert start's bound minus that occurrence,
				// with no flip because the variable point is the later one. The room is H minus
				// the left end.
				if (sx_end instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)) {
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					TPBound query_sx = new TPBound();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					query_sx.setTimeInstant((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(this.getSink());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					q_sx.start = query_sx.getLowerBound() - end_sx;
					q_sx.stop = query_sx.getUpperBound() - end_sx;
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = this.getH() - end_sx;
					q_slack.stop = q_slack.start;
				}
				// Static insert with a variable left end: the bound is flipped. For example,
				// insert start 40 and left end in [10, 25] give a left gap of [15, 30].
				if (!(sx_end instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					TPBound query_sx = new TPBound();
					TPDistance query_slack = new TPDistance();
					query_sx.setTimeInstant(sx_end);
					query_slack.setTi(sx_end);
					query_slack.setTj(this.getSink());
					solver.askQuery(query_sx);
					solver.askQuery(query_slack);
					q_sx.start = start_ins - query_sx.getUpperBound();
					q_sx.stop = start_ins - query_sx.getLowerBound();
					q_dx.start = this.getH() - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				// Everything fixed. For example, H = 100, left end 10 and insert [20, 30] give
				// gaps 10 and 70, duration 10 and room 90.
				if (sx_end instanceof StaticTimeInstant && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					q_sx.start = start_ins - end_sx;
					q_sx.stop = q_sx.start;
					q_dx.start = this.getH() - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = this.getH() - end_sx;
					q_slack.stop = q_slack.start;
				}

			}
			// Both neighbours are present. Each of left end, insert and right start can be static
			// or variable, giving eight combinations. Exactly one of the eight blocks below
			// matches.
			if (sx_end != null && dx_start != null) {
				//Everything is variable
				if (!(sx_end instanceof StaticTimeInstant) && !(insert instanceof StaticTimeInterval)
						&& !(dx_start instanceof StaticTimeInstant)) {

					// All three are variable, so four solver distance queries supply every range.
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPDistance query_slack = new TPDistance();
					query_sx.setTi(sx_end);
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(dx_start);
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTi(sx_end);
					query_slack.setTj(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				//Everything is static
				if (sx_end instanceof StaticTimeInstant && insert instanceof StaticTimeInterval
						&& dx_start instanceof StaticTimeInstant) {
					// Everything fixed. For example, left end 10, insert [20, 30] and right start
					// 50 give left gap 10, right gap 20, duration 10 and room 40.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					q_sx.start = start_ins - end_sx;
					q_sx.stop = q_sx.start;
					q_dx.start = start_dx - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = start_dx - end_sx;
					q_slack.stop = q_slack.start;
				}
				//left is static, interval is variable, right is variable
				if (sx_end instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)
						&& !(dx_start instanceof StaticTimeInstant)) {

					// The room comes from the right start's bound shifted down by the fixed left
					// end, with no flip needed.
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					TPBound query_sx = new TPBound();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPBound query_slack = new TPBound();
					query_sx.setTimeInstant((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(dx_start);
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTimeInstant(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getLowerBound() - end_sx;
					q_sx.stop = query_sx.getUpperBound() - end_sx;
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getLowerBound() - end_sx;
					q_slack.stop = query_slack.getUpperBound() - end_sx;
				}
				//left is variable, interval is variable, right is static
				if (!(sx_end instanceof StaticTimeInstant) && !(insert instanceof StaticTimeInterval)
						&& dx_start instanceof StaticTimeInstant) {
					// The right start is fixed, so the insert end's bounds and the left end's
					// bounds are both flipped against start_dx.
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPDistance query_sx = new TPDistance();
					TPBound query_dx = new TPBound();
					TPDistance query_duration = new TPDistance();
					TPBound query_slack = new TPBound();
					query_sx.setTi(sx_end);
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTimeInstant((STPTimeInstant) insert.getTo());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTimeInstant(sx_end);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = start_dx - query_dx.getUpperBound();
					q_dx.stop = start_dx - query_dx.getLowerBound();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = start_dx - query_slack.getUpperBound();
					q_slack.stop = start_dx - query_slack.getLowerBound();
				}
				//left is variable, interval is static, right is variable
				if (!(sx_end instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval
						&& !(dx_start instanceof StaticTimeInstant)) {
					// Static insert between two variable points: each neighbour is bounded on its
					// own, and the room comes from a solver distance query.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					TPBound query_sx = new TPBound();
					TPBound query_dx = new TPBound();
					TPDistance query_slack = new TPDistance();
					query_sx.setTimeInstant(sx_end);
					query_dx.setTimeInstant(dx_start);
					query_slack.setTi(sx_end);
					query_slack.setTj(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_slack);
					q_sx.start = start_ins - query_sx.getUpperBound();
					q_sx.stop = start_ins - query_sx.getLowerBound();
					q_dx.start = query_dx.getLowerBound() - end_ins;
					q_dx.stop = query_dx.getUpperBound() - end_ins;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				//left is static, interval is static, right is variable
				if (sx_end instanceof StaticTimeInstant && insert instanceof StaticTimeInterval
						&& !(dx_start instanceof StaticTimeInstant)) {
					// The single bound query on the right point serves both the right gap and the
					// room, shifted by the insert's end and by the fixed left end respectively.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					TPBound query_dx = new TPBound();
					query_dx.setTimeInstant(dx_start);
					solver.askQuery(query_dx);
					q_sx.start = start_ins - end_sx;
					q_sx.stop = q_sx.start;
					q_dx.start = query_dx.getLowerBound() - end_ins;
					q_dx.stop = query_dx.getUpperBound() - end_ins;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_dx.getLowerBound() - end_sx;
					q_slack.stop = query_dx.getUpperBound() - end_sx;
				}
				//left is static, interval is variable, right is static
				if (sx_end instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)
						&& dx_start instanceof StaticTimeInstant) {
					// Both neighbours are fixed, so the room is the constant start_dx - end_sx.
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPBound query_sx = new TPBound();
					TPBound query_dx = new TPBound();
					TPDistance query_duration = new TPDistance();
					query_sx.setTimeInstant((STPTimeInstant) insert.getFrom());
					query_dx.setTimeInstant((STPTimeInstant) insert.getTo());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					q_sx.start = query_sx.getLowerBound() - end_sx;
					q_sx.stop = query_sx.getUpperBound() - end_sx;
					q_dx.start = start_dx - query_dx.getUpperBound();
					q_dx.stop = start_dx - query_dx.getLowerBound();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = start_dx - end_sx;
					q_slack.stop = q_slack.start;
				}
				//left is variable, interval is static, right is static
				if (!(sx_end instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval
						&& dx_start instanceof StaticTimeInstant) {
					// The left point's bound serves both the left gap and the room, each flipped
					// against a fixed value.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPBound query_sx = new TPBound();
					query_sx.setTimeInstant(sx_end);
					solver.askQuery(query_sx);
					q_sx.start = start_ins - query_sx.getUpperBound();
					q_sx.stop = start_ins - query_sx.getLowerBound();
					q_dx.start = start_dx - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = start_dx - query_sx.getUpperBound();
					q_slack.stop = start_dx - query_sx.getLowerBound();
				}

			}
			/*
			Now we have the left slack, right slack, interval duration
			*/
			if (log.isTraceEnabled()) {
				log.trace("Left slack: " + left_slack);
				log.trace("Right slack: " + right_slack);
				log.trace("Left Distance: " + q_sx);
				log.trace("Right Distance: " + q_dx);
				log.trace("Duration: " + q_duration);
				log.trace("Slack: " + q_slack);
			}
			// ALWAYS when both measured gaps lie entirely inside their requested ranges. For
			// example, left gap [5, 8] inside [0, 10] and right gap [2, 4] inside [0, 5].
			if (q_sx.start >= left_slack.start & q_sx.stop <= left_slack.stop
					& q_dx.start >= right_slack.start & q_dx.stop <= right_slack.stop) {
				((TPIntervalSlack) q).setResult(TPIntervalSlack.ALWAYS);
				return true;
			}
			// MAY_BE when each gap range at least overlaps its limit and the totals can agree. The
			// smallest sum of left limit, duration and right limit must not exceed the largest
			// room, and the largest sum must reach the smallest room. For example, limits [0, 10]
			// on each side, duration 5 and room [8, 30] pass, because 5 <= 30 and 25 >= 8.
			if (q_sx.start <= left_slack.stop & q_sx.stop >= left_slack.start
					& q_dx.start <= right_slack.stop & q_dx.stop >= right_slack.start
					&
					left_slack.start + q_duration.start + right_slack.start <= q_slack.stop &
					left_slack.stop + q_duration.stop + right_slack.stop >= q_slack.start) {
				((TPIntervalSlack) q).setResult(TPIntervalSlack.MAY_BE);
				return true;
			}
			((TPIntervalSlack) q).setResult(TPIntervalSlack.NEVER);
			// Anything that fails both tests is NEVER.
			return true;
		}
		// Builds a map from element id to value: a Long for an instant and a two-element Long
		// array {start, end} for an interval.
		if (q instanceof TemporalProblemSolution) {
			HashMap<Integer, Object> solution = new HashMap<Integer, Object>();
			// One bound query object is reused for every element. Each bound must be read before
			// the next setTemporalElement overwrites it.
			TemporalQuery query = (TemporalQuery) createElementQuery("TIME_POINT_BOUND");
			for (Element te : Elements) {
				// Symbolic elements are skipped. Constant ones are read from their fixed values
				// without asking the solver.
				if (!te.isSymbolic()) {
					if (!te.isConstant()) {
						if (te instanceof TimeInstant) {
							((IBoundedTemporalQuery) query).setTemporalElement((TimeInstant) te);
							askQuery(query);
							// The LST policy takes upper bounds. Any other policy, or no policy at
							// all, takes lower bounds.
							if (((TemporalProblemSolution) q).policy != null &&
									((TemporalSolutionExtractionPolicy) ((TemporalProblemSolution) q).policy).policy == TemporalSolutionExtractionPolicy.LST) {
								solution
										.put(
												((TemporalElement) te).getId(),
												((IBoundedTemporalQuery) query).getUpperBound());
							} else {
								solution
										.put(
												((TemporalElement) te).getId(),
												((IBoundedTemporalQuery) query).getLowerBound());
							}
						}
						// Both ends of an interval follow the same policy. For example, start in
						// [10, 20] and end in [30, 45] give {10, 30} by default and {20, 45} under
						// LST.
						if (te instanceof TimeInterval) {
							((IBoundedTemporalQuery) query).setTemporalElement(((TimeInterval) te)
									.getFrom());
							askQuery(query);
							long value_start = 0;
							long value_end = 0;
							if (((TemporalProblemSolution) q).policy != null &&
									((TemporalSolutionExtractionPolicy) ((TemporalProblemSolution) q).policy).policy == TemporalSolutionExtractionPolicy.LST) {
								value_start = ((IBoundedTemporalQuery) query).getUpperBound();
							} else {
								value_start = ((IBoundedTemporalQuery) query).getLowerBound();
							}
							((IBoundedTemporalQuery) query).setTemporalElement(((TimeInterval) te).getTo());
							askQuery(query);
							if (((TemporalProblemSolution) q).policy != null &&
									((TemporalSolutionExtractionPolicy) ((TemporalProblemSolution) q).policy).policy == TemporalSolutionExtractionPolicy.LST) {
								value_end = ((IBoundedTemporalQuery) query).getUpperBound();
							} else {
								value_end = ((IBoundedTemporalQuery) query).getLowerBound();
							}
							solution
									.put(((TemporalElement) te).getId(), new Long[] { value_start, value_end });
						}
					} else {
						// A constant static instant maps to its occurrence, and a constant static
						// interval to its two occurrences.
						if (te instanceof StaticTimeInstant) {
							solution.put(
									((TemporalElement) te).getId(),
									new Long(((StaticTimeInstant) te).getOccurrence()));
						}
						if (te instanceof StaticTimeInterval) {
							solution.put(
									((TemporalElement) te).getId(),
									new Long[] { ((StaticTimeInterval) te).getFromOccurrence(),
											((StaticTimeInterval) te).getToOccurrence() });
						}
						// Constant origin and horizon instants map to O and H.
						if (te instanceof TimeInstant) {
							if (((STPTimeInstant) te).isOrigin()) {
								solution.put(((TemporalElement) te).getId(), new Long(getO()));
							}
							if (((STPTimeInstant) te).isHorizon()) {
								solution.put(((TemporalElement) te).getId(), new Long(getH()));
							}
						}
					}
				}
			}
			((TemporalProblemSolution) q).setSolution(solution);
			return true;
		}
		// Checks whether a constraint can hold on one or two elements. A helper is chosen by
		// whether each side is an instant or an interval, and a null second element means a check
		// on the first alone.
		if (q instanceof TemporalCompatibility) {

			TemporalElement t1 = ((TemporalCompatibility) q).getFirst();
			TemporalElement t2 = ((TemporalCompatibility) q).getSecond();
			IBoundedTemporalConstraint constraint = ((TemporalCompatibility) q).getAssertionType();
			// The assertion type selects the relation. Only EXTENDED_CONSTRAINT supplies a
			// distance type; every other type passes null.
			TemporalAssertionType ttype = (TemporalAssertionType) ((TemporalAssertion) constraint).getType();
			IDistanceConstraintType type2 = null;
			if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)) {
				type2 = ((TemporalDistanceConstraint)constraint).getDistanceType();
			}
			// Instant checks use row 0 of the bounds. Mixed instant and interval checks use rows 0
			// and 1. Interval checks use rows 0 to 2. A shorter array makes the indexing throw
			// ArrayIndexOutOfBoundsException.
			long[][] bounds = constraint.getBounds();
			if (t1 instanceof TimeInstant) {
				if (t2 != null) {
					if (t2 instanceof TimeInstant) {
						TimeInstant i1 = (TimeInstant) ((TemporalCompatibility) q).getFirst();
						TimeInstant i2 = (TimeInstant) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(
								checkCompatibilityInstants(i1, i2, ttype, bounds[0][0], bounds[0][1], type2));
						return true;
					} else {
						TimeInstant i1 = (TimeInstant) ((TemporalCompatibility) q).getFirst();
						TimeInterval tint2 = (TimeInterval) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(checkCompatibilityPointsIntervals(i1,
								tint2,
								ttype, bounds[0][0], bounds[0][1], bounds[1][0], bounds[1][1], type2));
						return true;
					}
				} else {
					// A unary instant check passes null as the second instant.
					TimeInstant i1 = (TimeInstant) ((TemporalCompatibility) q).getFirst();
					((TemporalCompatibility) q).setResult(
							checkCompatibilityInstants(i1, null, ttype, bounds[0][0], bounds[0][1], type2));
					return true;

				}
			} else {
				if (t2 == null) {
					// A unary interval check passes null as the second interval and still reads
					// all three bound rows.
					TimeInterval tint1 = (TimeInterval) ((TemporalCompatibility) q).getFirst();
					((TemporalCompatibility) q).setResult(
							checkCompatibilityIntervals(tint1, null, ttype, bounds[0][0], bounds[0][1],
									bounds[1][0], bounds[1][1], bounds[2][0], bounds[2][1], type2));
					return true;

				} else {
					if (!(t2 instanceof TimeInstant)) {
						TimeInterval tint1 = (TimeInterval) ((TemporalCompatibility) q).getFirst();
						TimeInterval tint2 = (TimeInterval) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(
								checkCompatibilityIntervals(tint1, tint2, ttype, bounds[0][0], bounds[0][1],
										bounds[1][0], bounds[1][1], bounds[2][0], bounds[2][1], type2));
						return true;
					} else {
						// An interval followed by an instant uses the interval-points helper with
						// rows 0 and 1.
						TimeInterval tint1 = (TimeInterval) ((TemporalCompatibility) q).getFirst();
						TimeInstant i2 = (TimeInstant) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(checkCompatibilityIntervalsPoints(tint1,
								i2,
								ttype, bounds[0][0], bounds[0][1], bounds[1][0], bounds[1][1], type2));
						return true;
					}
				}
			}
		}

		// Query types not matched above end here with false.
		return false;
	}

	/*
	 * Decides whether temporal assertions between instants or intervals can hold, answering with the
	 * TemporalCompatibility values ALWAYS, MAY_BE or NEVER. Exact long timepoints go through
	 * checkCompatibilityStatic, which only ever yields ALWAYS or NEVER. Flexible instants go through
	 * checkCompatibilityInstants, which compares the possible distance or placement range from
	 * getDistance or getBounds against a [first_bound, second_bound] window.
	 * checkCompatibilityIntervals breaks each interval relation into one to three endpoint or range
	 * checks and merges their verdicts with ThreeWayAnd. Any unmatched assertion or constraint type
	 * falls through to NEVER.
	 */

	/**
	 * Compares fixed timepoints, so each test is a plain comparison and MAY_BE is never returned.
	 * The branch is chosen by the ttype argument, while the type argument picks the
	 * PointPoint variant inside EXTENDED_CONSTRAINT.
	 */
	public int checkCompatibilityStatic(long first, long second, TemporalAssertionType ttype, long first_bound, long second_bound, long third_bound, long fourth_bound, long fifth_bound, long sixth_bound, IDistanceConstraintType type) {
		if(ttype.equals(TemporalAssertionType.PRECEDENCE)){
			// Equal times count as satisfied, e.g. first=5, second=5 gives ALWAYS.
			if(first<=second)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.INSTANT_AT)){
			// Both bounds are inclusive: with window [10,20], first=20 is ALWAYS and first=21 is
			// NEVER.
			if(first>=first_bound && first<=second_bound)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;				
		}
		else if(ttype.equals(TemporalAssertionType.DISTANCE)){
			// Distance runs from first to second; first=3, second=10 gives 7, which passes for
			// bounds [5,8] and fails for [8,12].
			if(second-first>=first_bound && second-first<=second_bound)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;				
		}
		else if(ttype.equals(TemporalAssertionType.ANCHOR)){
			// Requires identical timepoints.
			if(first==second)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;				
		}
		else if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)){
			// At, Deadline and Release all test first alone against the window and ignore second.
			// After measures first minus second and Before second minus first. MetBy and Meets
			// only test order, not the bounds.
			if(type==PointPoint.At || type==PointPoint.Deadline || type==PointPoint.Release)
				if(first>=first_bound && first<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.After)
				if(first-second>=first_bound && first-second<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.Before)
				if(second-first>=first_bound && second-first<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.Equals)
				if(first==second)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.MetBy)
				if(first>=second)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.Meets)
				if(first<=second)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
		}
		
		// Reached for any other assertion type, or for an EXTENDED_CONSTRAINT whose type matches
		// none of the PointPoint cases.
		return TemporalCompatibility.NEVER;
	}
	
	/**
	 * Checks an assertion on instants whose times are not fixed, so each test compares a range of
	 * possible values with the window [first_bound, second_bound]: ALWAYS when the whole range
	 * lies inside it, MAY_BE when they only overlap, NEVER when they are disjoint.
	 */
	private int checkCompatibilityInstants(TimeInstant first, TimeInstant second,TemporalAssertionType ttype,long first_bound, long second_bound, IDistanceConstraintType type){

		// distance stays null when second is null, so only INSTANT_AT and the At, Deadline and
		// Release variants can run with a single instant; every other branch reads distance and
		// needs both instants.
		long distance[]=null;
		
		// second is null for checks on a single instant
		if(second!=null)
			distance=getDistance(first, second);
			
		if(ttype.equals(TemporalAssertionType.DISTANCE)){
			// distance[0] and distance[1] act as the smallest and largest possible distance from
			// first to second. Example: range [3,8] with bounds [5,10]: 3 < 5 rules out ALWAYS,
			// but 3 <= 10 and 8 >= 5 overlap, so MAY_BE; with bounds [9,12], 8 < 9 gives NEVER.
			if(distance[0]>=first_bound && distance[1]<=second_bound)
				return TemporalCompatibility.ALWAYS;
			else if(distance[0]<=second_bound && distance[1]>=first_bound)
				return TemporalCompatibility.MAY_BE;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.PRECEDENCE)){
			// ALWAYS only when even the largest distance is zero or below, NEVER when even the
			// smallest is above zero; a range such as [-4,2] spans zero and gives MAY_BE.
			if(distance[1]<=0)
				return TemporalCompatibility.ALWAYS;
			else if(distance[0]>0)
				return TemporalCompatibility.NEVER;
			else
				return TemporalCompatibility.MAY_BE;			
		}
		else if(ttype.equals(TemporalAssertionType.INSTANT_AT)){
			// Looks only at where first itself can lie, so second may be null here.
			long[] bounds= getBounds(first);
			// Example with window [10,20]: placement [12,18] is ALWAYS, [5,15] is MAY_BE, [21,30]
			// is NEVER.
			if(bounds[0]>=first_bound && bounds[1]<=second_bound)
				return TemporalCompatibility.ALWAYS;
			if(bounds[0]<=second_bound && bounds[1]>=first_bound)
				return TemporalCompatibility.MAY_BE;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.ANCHOR)){
			// ALWAYS needs a range pinned to exactly zero; a range that merely contains zero, such
			// as [-2,3], is MAY_BE.
			if(distance[0]==0 && distance[1]==0)
				return TemporalCompatibility.ALWAYS;
			if(distance[1]>=0 && distance[0]<=0)
				return TemporalCompatibility.MAY_BE;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)){
			// Same single-instant placement test as INSTANT_AT.
			if(type == PointPoint.At || type == PointPoint.Deadline|| type == PointPoint.Release){
				long[] bounds= getBounds(first);
				if(bounds[0]>=first_bound && bounds[1]<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else if(bounds[0]<=second_bound && bounds[1]>=first_bound)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;
			}
			else if(type == PointPoint.After){
				// After flips the sign, turning the range [d0,d1] into [-d1,-d0]; e.g. distance
				// [-7,-3] becomes [3,7], which is ALWAYS for bounds [2,10].
				if(-distance[1]>=first_bound && -distance[0]<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else if(-distance[1]<=second_bound && -distance[0]>=first_bound)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;				
			}
			else if(type == PointPoint.Before){
				// Before uses the same window test as DISTANCE.
				if(distance[0]>=first_bound && distance[1]<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else if(distance[0]<=second_bound && distance[1]>=first_bound)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;				
			}
			else if(type == PointPoint.Equals){
				// Equals repeats the ANCHOR test.
				if(distance[0]==0 && distance[1]==0)
					return TemporalCompatibility.ALWAYS;
				if(distance[1]>=0 && distance[0]<=0)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;				
			}
			else if(type == PointPoint.MetBy){
				// MetBy reads only the smallest distance: zero gives ALWAYS, above zero NEVER,
				// below zero MAY_BE.
				if(-distance[0]==0)
					return TemporalCompatibility.ALWAYS;
				else if(-distance[0]<0)
					return TemporalCompatibility.NEVER;
				else
					return TemporalCompatibility.MAY_BE;				
			}
		}
		// Reached when ttype matched none of the branches above, or was EXTENDED_CONSTRAINT with a
		// Meets type. It reads only the largest distance: zero gives ALWAYS, below zero NEVER,
		// above zero MAY_BE.
		if(type == PointPoint.Meets){
			if(distance[1]==0)
				return TemporalCompatibility.ALWAYS;
			else if(distance[1]<0)
				return TemporalCompatibility.NEVER;
			else
				return TemporalCompatibility.MAY_BE;	
		}
		// Every other combination ends as NEVER.
		return TemporalCompatibility.NEVER;
	}
	
	/**
	 * Single-interval constraints (DURATION, RELEASE, DEADLINE, At) test first alone via
	 * checkIntersection on its duration or endpoint ranges. Two-interval relations call
	 * checkCompatibilityInstants in DISTANCE mode on chosen endpoint pairs, where argument order
	 * sets the direction of the distance, and merge the verdicts with ThreeWayAnd. The bounds are
	 * read in pairs: first_bound and second_bound for the first check, third_bound and
	 * fourth_bound for the second.
	 */
	private int checkCompatibilityIntervals(TimeInterval first, TimeInterval second, TemporalAssertionType ttype,long first_bound, long second_bound, long third_bound, long fourth_bound, long fifth_bound, long sixth_bound, IDistanceConstraintType type){
		if(ttype.equals(TemporalAssertionType.DURATION)){
			
			// Duration is the distance range from first's start to its end, so second is not
			// needed.
			long[] dur = getDistance(first.getFrom(), first.getTo());
			
			return checkIntersection(dur[0], dur[1], first_bound, second_bound);				
		}
		else if(ttype.equals(TemporalAssertionType.RELEASE)){
			// Constrains where first can start.
			long[] bounds_s = getBounds(first.getFrom());
			
			return checkIntersection(bounds_s[0], bounds_s[1], first_bound, second_bound);				
		}
		else if(ttype.equals(TemporalAssertionType.DEADLINE)){
			// Constrains where first can end.
			long[] bounds_e = getBounds(first.getTo());
			
			return checkIntersection(bounds_e[0], bounds_e[1], first_bound, second_bound);				
		}
		else if(ttype.equals(TemporalAssertionType.BEFORE)){
			// Bounds the gap from first's end to second's start.
			return checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
		}
		else if(ttype.equals(TemporalAssertionType.AFTER)){
			// Roles are swapped: the gap runs from second's end to first's start.
			return checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
		}
		else if(ttype.equals(TemporalAssertionType.MEETS)){
			// Bounds 0,0 demand that first ends exactly where second starts.
			return checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
		}
		else if(ttype.equals(TemporalAssertionType.MET_BY)){
			return checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
		}
		else if(ttype.equals(TemporalAssertionType.OVERLAPS)){
			// The window [1, Long.MAX_VALUE - 1] demands a strictly positive distance with no
			// practical upper limit. So first must start strictly before second and end strictly
			// before second ends, while the given bounds limit how far second's start lies before
			// first's end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			int sv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int tv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			
			return this.ThreeWayAnd(fv, sv, tv);						
		}
		else if(ttype.equals(TemporalAssertionType.OVERLAPPED_BY)){
			// Mirror of OVERLAPS with first and second swapped in every pair.
			int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			int sv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int tv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
		
			return this.ThreeWayAnd(fv, sv, tv);
		}
		else if(ttype.equals(TemporalAssertionType.EQUALS)){
			// Both start points and both end points must coincide.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, type);
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.DURING)){
			// first_bound and second_bound limit how far first starts after second starts;
			// third_bound and fourth_bound limit how far first ends before second ends.
			int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.CONTAINS)){
			// Swaps the pairs used by DURING, measuring from first's start to second's start and
			// from second's end to first's end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.STARTS)){
			// Starts must coincide, and the bounds limit the distance from first's end to second's
			// end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.STARTED_BY)){
			// Starts must coincide, and the bounds limit the distance from second's end to first's
			// end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
			int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.FINISHES)){
			// Ends must coincide, and the bounds limit the distance from second's start to first's
			// start.
			int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.FINISHED_BY)){
			// Ends must coincide, and the bounds limit the distance from first's start to second's
			// start.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)){
			// type is compared with equals here, so it must be non-null for EXTENDED_CONSTRAINT.
			// Variants named like a plain assertion type repeat that branch's endpoint checks.
			if(type.equals(IntervalInterval.Equals)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, type);
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.During)){
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.Contains)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.Meets)){
				return this.checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
			}
			else if(type.equals(IntervalInterval.Before)){
				return this.checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.MetBy)){
				return this.checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
			}
			else if(type.equals(IntervalInterval.After)){
				return this.checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.Starts)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.StartedBy)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
				int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.Finishes)){
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.FinishedBy)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.ContainsStart)){
				// first's start must lie within the first pair of bounds before second's start,
				// and second's start within the second pair before first's end.
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.StartsDuring)){
				// first's start must lie within the first pair of bounds after second's start, and
				// within the second pair before second's end.
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.ContainsEnd)){
				// second's end must lie within the first pair of bounds after first's start, and
				// within the second pair before first's end.
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound,null);
				int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.EndsDuring)){
				// first's end must lie within the first pair of bounds after second's start, and
				// within the second pair before second's end.
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.StartStart)){
				// StartStart, EndEnd and StartEnd each bound a single distance between the named
				// endpoints.
				return this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.EndEnd)){
				return this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.StartEnd)){
				return this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.Overlaps)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
				int sv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int tv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
				
				return this.ThreeWayAnd(fv, sv, tv);						
			}
			else if(type.equals(IntervalInterval.OverlappedBy)){
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
				int sv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int tv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			
				return this.ThreeWayAnd(fv, sv, tv);
			}
			else if(type.equals(IntervalInterval.At)){
				// The only case that reads all six bounds: start range against the first pair, end
				// range against the second, duration against the third; ThreeWayAnd merges the
				// three verdicts.
				long[] bounds_s = getBounds(first.getFrom());
				long[] bounds_e = getBounds(first.getTo());
				long[] dur = getDistance(first.getFrom(), first.getTo());
				
				int fv = checkIntersection(bounds_s[0], bounds_s[1], first_bound, second_bound);
				int sv = checkIntersection(bounds_e[0], bounds_e[1], third_bound, fourth_bound);
				int tv = checkIntersection(dur[0], dur[1], fifth_bound, sixth_bound); 
				
				return this.ThreeWayAnd(fv, sv, tv);
			}
			else if(type.equals(IntervalInterval.Duration)){
				long[] dur = getDistance(first.getFrom(), first.getTo());
				
				return checkIntersection(dur[0], dur[1], first_bound, second_bound);
			}
			else if(type.equals(IntervalInterval.Release)){
				long[] bounds_s = getBounds(first.getFrom());
				
				return checkIntersection(bounds_s[0], bounds_s[1], first_bound, second_bound);
			}
			else if(type.equals(IntervalInterval.Deadline)){
				long[] bounds_e = getBounds(first.getTo());
				
				return checkIntersection(bounds_e[0], bounds_e[1], first_bound, second_bound);
			}
		}

		// Any other assertion type, or an unmatched IntervalInterval variant, ends as NEVER.
		return TemporalCompatibility.NEVER;
	}

	/*
	 * Checks whether a new constraint between a time point and an interval can hold against the
	 * constraints already stored. It rewrites each point–interval relation as one or two distance
	 * checks between single instants, using checkCompatibilityInstants. Two-check results are merged
	 * with a three-valued AND over the TemporalCompatibility codes NEVER, MAY_BE and ALWAYS. The
	 * four-argument addRetract overloads drop the meta-assertion lists and pass on only the plain
	 * assertions. Static methods report the module version and the fully qualified names of the
	 * enumeration classes it exposes.
	 */

	public static String getVersion ()
	{
		return new String("Temporal Module v3.0 20/07/2016");
	}

	/**
	 * Relates instant first to interval second. In each call the instant that should come earlier
	 * is passed first, as the inline comments show. third_bound and fourth_bound are never read
	 * here.
	 */
	private int checkCompatibilityPointsIntervals (TimeInstant first, TimeInterval second, TemporalAssertionType ttype, 
			long first_bound, long second_bound, long third_bound, long fourth_bound,
					IDistanceConstraintType type2) 
	{

		int fv,sv;

		// check new within the existing ones
		if (ttype.equals(TemporalAssertionType.POINT_IN))
		{
			// to i.from <= fa <= i.to
			fv=checkCompatibilityInstants(second.getFrom(), first, TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, type2);
			sv=checkCompatibilityInstants(first, second.getTo(), TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, type2);

			// Both legs must hold, so the results are merged: one NEVER makes the whole NEVER, and
			// one MAY_BE with one ALWAYS gives MAY_BE. Both legs use the same bound pair.
			return ThreeWayAnd(fv,sv);
		}
		else if (ttype.equals(TemporalAssertionType.POINT_BEFORE))
		{
			// to fa <= i.from
			fv=checkCompatibilityInstants(first, second.getFrom(), TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, null);
			// POINT_BEFORE and POINT_AFTER pass null where the other branches pass type2, so no
			// relation subtype reaches the instant check.
			return fv;
		}
		else if (ttype.equals(TemporalAssertionType.POINT_AFTER))
		{
			// to fa >= i.to
			sv=checkCompatibilityInstants(second.getTo(), first, TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, null);
			return sv;
		}
		else if (ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT))
		{
			// check new within the existing ones, the At cases use zero bounds
			if (type2.equals(PointInterval.AtStart)) 
			{
				// to fa = i.from
				fv=checkCompatibilityInstants(first, second.getFrom(),
						TemporalAssertionType.DISTANCE, 0, 0, type2);
				return fv;
			}
			else if (type2.equals(PointInterval.AtEnd)) 
			{
				// to fa = i.to
				fv=checkCompatibilityInstants(first, second.getTo(),
						TemporalAssertionType.DISTANCE, 0, 0, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.BeforeStart)) 
			{
				// to fa <= i.from
				fv=checkCompatibilityInstants(first, second.getFrom(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.AfterEnd)) 
			{
				// to fa >= i.to
				fv=checkCompatibilityInstants(second.getTo(), first,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.BeforeEnd)) 
			{
				// to fa <= i.to
				fv=checkCompatibilityInstants(first, second.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.AfterStart)) 
			{
				// to fa >= i.from
				fv=checkCompatibilityInstants(second.getFrom(), first,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.During)) 
			{
				// to i.from <= fa <= i.to
				fv=checkCompatibilityInstants(second.getFrom(), first,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				// During applies the caller's bound pair to both legs, start-to-point and
				// point-to-end, unlike the At cases, which use zero.
				sv=checkCompatibilityInstants(first, second.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);

				return ThreeWayAnd(fv,sv);
			}			
		}

		// Reached for any ttype not handled above. It is also reached for an EXTENDED_CONSTRAINT
		// whose type2 matches no PointInterval value. A null type2 with EXTENDED_CONSTRAINT throws
		// NullPointerException at the first equals call.
		return TemporalCompatibility.NEVER;

	}
	
	
	
	/**
	 * Mirror of the point-interval check with the interval as the first operand. Only
	 * EXTENDED_CONSTRAINT is handled; every other ttype returns NEVER.
	 */
	private int checkCompatibilityIntervalsPoints (TimeInterval first, TimeInstant second, TemporalAssertionType ttype, 
			long first_bound, long second_bound, long third_bound, long fourth_bound, IDistanceConstraintType type2) 
	{

		int fv,sv;

		// check new within the existing ones
		if (ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT))
		{
			// the At cases use zero bounds
			if (type2.equals(IntervalPoint.StartsAt)) 
			{
				// to i.from <= fa 
				fv=checkCompatibilityInstants(first.getFrom(), second, 
						TemporalAssertionType.DISTANCE, 0, 0, type2);
				return fv;
			}			
			else if (type2.equals(IntervalPoint.EndsAt)) 
			{
				// EndsAt ties the interval end to the point with zero bounds, just as StartsAt
				// does for the start.
				fv=checkCompatibilityInstants(first.getTo(), second,
						TemporalAssertionType.DISTANCE, 0, 0, type2);
				return fv;
			}
			else if (type2.equals(IntervalPoint.Before)) 
			{
				// to i.to <= fa 
				fv=checkCompatibilityInstants(first.getTo(), second,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				return fv;
			}
			else if (type2.equals(IntervalPoint.After)) 
			{
				// to fa <= i.from
				fv=checkCompatibilityInstants(second, first.getFrom(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);				
				return fv;
			}
			else if (type2.equals(IntervalPoint.Contains)) 
			{
				// to i.from <= fa <= i.to
				fv=checkCompatibilityInstants(first.getFrom(), second,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				sv=checkCompatibilityInstants(second, first.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);

				// Contains needs the start-to-point leg and the point-to-end leg to hold together,
				// so their results are merged.
				return ThreeWayAnd(fv,sv);
			}			
			else if (type2.equals(IntervalPoint.StartsBefore)) 
			{
				// StartsBefore checks only the interval start against the point; the interval end
				// stays free.
				fv=checkCompatibilityInstants(first.getFrom(), second,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				return fv;
			}			
			else if (type2.equals(IntervalPoint.EndsAfter)) 
			{
				// EndsAfter checks only that the point precedes the interval end; the start stays
				// free.
				fv=checkCompatibilityInstants(second, first.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);

				return fv;
			}						
		}

		
		// Returned for an unmatched IntervalPoint value as well as for a ttype that is not
		// EXTENDED_CONSTRAINT.
		return TemporalCompatibility.NEVER;

	}
		

	/**
	 * Meta-assertions are discarded; only add and retract reach the two-argument addRetract.
	 */
	@Override
	public boolean addRetract(List<? extends Assertion> add,
			List<? extends Assertion> retract, List<? extends MetaAssertion> addMeta,
			List<? extends MetaAssertion> retractMeta) {
		return addRetract(add, retract);
	}
	
	/**
	 * Array form of the same delegation; addMeta and retractMeta are not read.
	 */
	@Override
	public boolean addRetract(Assertion[] add, Assertion[] retract, MetaAssertion[] addMeta, MetaAssertion[] retractMeta) {
		return addRetract(add, retract);
	}

	/**
	 * Three-valued AND in which NEVER outranks MAY_BE and MAY_BE outranks ALWAYS. For example,
	 * (ALWAYS, MAY_BE) gives MAY_BE and (MAY_BE, NEVER) gives NEVER. Any value that is neither
	 * NEVER nor MAY_BE is treated like ALWAYS.
	 */
	private int ThreeWayAnd(int a, int b) {
		if (a==TemporalCompatibility.NEVER || b==TemporalCompatibility.NEVER)
			return TemporalCompatibility.NEVER;
		if (a==TemporalCompatibility.MAY_BE || b==TemporalCompatibility.MAY_BE)
			return TemporalCompatibility.MAY_BE;		
		return TemporalCompatibility.ALWAYS;
	}
	
	/**
	 * Three-operand form with the same ranking: any NEVER wins, then any MAY_BE, otherwise ALWAYS.
	 */
	private int ThreeWayAnd(int a, int b, int c) {
		if (a==TemporalCompatibility.NEVER || b==TemporalCompatibility.NEVER || c==TemporalCompatibility.NEVER)
			return TemporalCompatibility.NEVER;
		if (a==TemporalCompatibility.MAY_BE || b==TemporalCompatibility.MAY_BE || c==TemporalCompatibility.MAY_BE)
			return TemporalCompatibility.MAY_BE;		
		return TemporalCompatibility.ALWAYS;
	}
	
	/**
	 * Class names are returned as plain strings, so moving or renaming these enums means editing
	 * the strings by hand.
	 */
	public static String[] getAllElementEnumerations() {
	
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType"};
	}
	
	
	public static String[] getAllAssertionEnumerations() {
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType"};
	}
	
	/**
	 * Three query enumeration classes are listed, each by its fully qualified name.
	 */
	public static String[] getAllElementQueryEnumerations() {
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType", "esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced", "esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeSP"};
	}
	public static String[] getAllAssertionQueryEnumerations() {
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType"};
	}

}
