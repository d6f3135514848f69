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
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeIntervalFormat;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeScale;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeStampFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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

}
