/*
 * Maintains a simple temporal network as a fixed-size array of time points, each holding a lower
 * and an upper bound. Points are linked by distance constraints, and each constraint is stored
 * both in its source's out list and in its target's in list. The constructor builds every slot up
 * front, ties slots 0 and 1 to the horizon and propagates once. tpCreate then hands out free
 * slots, and cCreate adds or narrows edges and reruns propagation from the points it touched.
 * propagate_Gd drives a FIFO queue, calling Revise on each point to tighten its neighbours' bounds
 * and re-queue those that changed; queries and getBounds read the stored bounds shifted by O.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPSPNetwork extends STPSolver implements Cloneable {

	/****************
	 * Variables
	 ****************/

	private Logger log = LoggerFactory.getLogger(this.getClass());

	// Collection of time points
	private int MAX_TPS = 0; // initial length

	// Maximum used index in the time points vector, i.e., max ID for an occupied slot
	private int MAX_USED = 0;

	// The vector of time points
	private TimePointPlus[] tPoints = null;

	// The time horizon
	private long H;

	// The origin
	private long O;

	// time point counter: stores the next id
	private int tpCounter = 0; // 0 and 1 are the predefined time points

	/****************
	 * CONSTRUCTORS
	 ****************/

	//Constructor
	public SPSPNetwork(long origin, long horizon, int maxTPs) {

		// H and O are kept as given, and every default edge below uses the span H-O; with O=0 and
		// H=100, each edge allows a distance of at most 100.
		H = horizon;
		O = origin;
		// MAX_TPS fixes the array length for the life of the network. Nothing shown here grows
		// tPoints, so MAX_TPS caps how many points can ever be allocated.
		MAX_TPS = maxTPs;

		// Initializes the data structures
		tPoints = new TimePointPlus[MAX_TPS];

		// This represents the origin - ASSUMPTION: the origin is 0 = time point "Plus"
		tPoints[0] = new TimePointPlus(tpCounter); // Plus time point has ID equal to 0
		// tpCounter is advanced after each creation, so the next point's id matches its array
		// slot.
		tpCounter++;
		// Slot 0 is pinned to [0, 0]. Every bound that propagation derives from it is therefore
		// relative to the origin.
		tPoints[0].setLowerBound(0);
		tPoints[0].setUpperBound(0);

		// This represents the end of the horizon = time point "Minus"
		tPoints[1] = new TimePointPlus(tpCounter);
		tpCounter++;
		// Slot 1 starts at the marker values that Revise leaves out of its inconsistency test and
		// that cCreate maps to ±(H-O). Propagation narrows them through the edge built below.
		tPoints[1].setLowerBound(-9223372036854775807L);
		tPoints[1].setUpperBound(9223372036854775806L);

		// - We assume that these two points will be used in every constraint set
		tPoints[0].setUsed(true);
		// Only slots 0 and 1 are marked used here. Slots from 2 upward stay unused until tpCreate
		// claims them, even though they already carry edges and bounds.
		tPoints[1].setUsed(true);

		// These time points occupy position 0 (plus dummy) and 1 (minus dummy)
		MAX_USED = 1;

		// We create the constraint from "Plus" to "Minus"
		TPDistanceConstraint con = new TPDistanceConstraint();
		con.setFrom(0); // from "Plus"
		con.setTo(1); // to "Minus"
		// This single-value interval fixes slot 1 exactly H-O after slot 0; with O=0 and H=100,
		// propagation sets slot 1 to [100, 100].
		con.addInterval(new Interval(H-O,H-O));
		// Each edge object is registered on both ends, as an out-edge of its source and an in-edge
		// of its target. Revise walks both lists, so both registrations are needed for bounds to
		// flow in both directions.
		tPoints[0].setOut(1,con);
		tPoints[1].setIn(0,con);

		// tpV collects every slot id, so the single propagation at the end seeds the queue with
		// the whole network.
		ArrayList<Integer> tpV = new ArrayList<Integer>();
		tpV.add(new Integer(0)); // tp_Plus
		tpV.add(new Integer(1)); // tp_Minus

		// We create as many time point plus as requested
		for (int i=2; i<MAX_TPS; i++){
			// Every remaining slot is built now, with its id equal to its index, so tpCreate only
			// has to flip the used flag.
			TimePointPlus tp = new TimePointPlus(i);
			tPoints[i] = tp;

			// We also create their links
			TPDistanceConstraint conO = new TPDistanceConstraint(); // from "Plus" to tp_i
			TPDistanceConstraint conH = new TPDistanceConstraint(); // from tp_i to "Minus"

			conO.setFrom(0); // from "Plus"
			conO.setTo(i);
			conH.setFrom(i);
			conH.setTo(1); // to "Minus"

			// Each point is placed between 0 and H-O after slot 0, and between 0 and H-O before
			// slot 1. With O=0 and H=100, propagation gives it bounds [0, 100].
			conO.addInterval(new Interval(0, H-O));
			conH.addInterval(new Interval(0, H-O));

			// The marker bounds are left for propagation to tighten from slot 0's pinned value.
			tPoints[i].setLowerBound(-9223372036854775807L);
			tPoints[i].setUpperBound(9223372036854775806L);

			tPoints[0].setOut(i,conO);
			tPoints[i].setIn(0,conO);
			tPoints[i].setOut(1,conH);
			tPoints[1].setIn(i,conH);

			tpV.add(new Integer(i));

			// Once the loop ends, tpCounter equals MAX_TPS, since it started at 2 and grows once
			// per built slot.
			tpCounter++;
		}

		// Propagation of the distances in the graph
		if (!propagate_Gd(tpV)) {
			log.error("EXITING SPSPNetwork(): System.exit(0)");
		}

	}

	/*
	 * A private constructor for cloning an existing object
	 */
	private SPSPNetwork(SPSPNetwork tn) {

		// The scalar fields are copied directly, while the slot array is rebuilt, so the copy and
		// the source never share the array object itself.
		MAX_TPS = tn.MAX_TPS;
		H = tn.H;
		O = tn.O;
		tpCounter = tn.tpCounter;
		MAX_USED = tn.MAX_USED;
		Id = 247;

		tPoints = new TimePointPlus[MAX_TPS];

		for (int i=0;i<MAX_TPS;i++) {
			log.trace("Clone(): "+i);
			if (tn.tPoints[i] != null) {
				// Non-null slots are copied through TimePointPlus.clone(), and null slots stay
				// null in the copy.
				tPoints[i] = (TimePointPlus) tn.tPoints[i].clone();
			} else {
				tPoints[i] = null;
			}

		}

	}

	/**
	 * Public clone method exploiting constructor
	 */
	public Object clone() {

		// Delegates to the private copy constructor, so the clone gets a fresh slot array together
		// with the same counters, origin and horizon.
		SPSPNetwork tn = new SPSPNetwork(this);
		return tn;

	}

	/****************
	 * END CONSTRUCTORS
	 ****************/

	/**
	 * A toString() to have some information about the temporal network
	 */
	public String toString(){

		// Counts the slots whose used flag is set; a freshly built network reports 2. Every slot
		// is dereferenced, which relies on the constructor having filled all of them.
		int numtp = 0;

		for (int i=0; i<MAX_TPS; i++){
			if (tPoints[i].isUsed()) {
				numtp++;
			}
		}

		String s = new String(
				"Static SPSP Temporal Network (" + MAX_TPS + " time points): \n " +
						"#time points: " + numtp);

		return s;
	}

	/**
	 * A print that will print "noTP" time points (from id=0 to id=noTP-1)
	 */
	public void print(int noTP) {

		try {

			// A noTP larger than MAX_TPS makes tPoints[j] throw ArrayIndexOutOfBoundsException,
			// and the catch below turns that into a JVM exit.
			log.info("MAX_TPS = " + MAX_TPS + "\tMAX_USED = " + MAX_USED + "\ttpCounter = " + tpCounter + "\n");
			log.info("O = " + O + "\tH = " + H);

			// Printing noTP time points (from id=0 to id=noTP-1)
			for (int j=0; j<noTP; j++){
				log.info("TP_"+tPoints[j].getId()+" ["+tPoints[j].getLowerBound()+", "+tPoints[j].getUpperBound()+"] "
						+ "Used = "+tPoints[j].isUsed());
				// for, instead, printing the distances + the correct representation of bounds
				if (log.isTraceEnabled()) {
					// The trace line adds O, showing absolute bounds, while the info line above
					// prints the raw stored values, relative to the origin.
					log.trace("TP_"+tPoints[j].getId()+" ["+(tPoints[j].getLowerBound()+O)+", "+(tPoints[j].getUpperBound()+O)+"] "
							+ "Used = "+tPoints[j].isUsed());
					log.trace("\t# OUT EDGES: " + (tPoints[j].getOutDegree()));
					for (int k=0; k<tPoints[j].getOutDegree(); k++){
						log.trace("\t\tto TP_"+tPoints[j].getOut(k).getTo()+" ["+tPoints[j].getOut(k).getMinimum()+", "+tPoints[j].getOut(k).getMaximum()+"]");
					}
					log.trace("\t# IN EDGES: " + tPoints[j].getInDegree());
					for (int k=0; k<tPoints[j].getInDegree(); k++){
						log.trace("\t\tfrom TP_"+tPoints[j].getIn(k).getFrom()+" ["+tPoints[j].getIn(k).getMinimum()+", "+tPoints[j].getIn(k).getMaximum()+"]");
					}
				}
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			log.error("\nATTENTION: print function misused! Too many time points to print.");
			System.exit(0);
		}
	}

	/**
	 * This returns the number of nodes in the temporal network
	 */
	public int getNumberOfTimePoints(){

		// Counts used slots, the same way toString does.
		int numtp = 0;

		for (int i=0; i<MAX_TPS; i++){
			if (tPoints[i].isUsed()) {
				numtp++;
			}
		}

		return numtp;
	}

	/**
	 * This returns the number of edges in the temporal network
	 */
	public int getNumberOfTemporalNetworkEdges(){

		int num_edges = 0;

		// Each edge sits in one out list and in one in list, so summing only out degrees counts it
		// once. Edges whose source slot is unused are left out of the count.
		for (int i=0; i<MAX_TPS; i++){
			if (tPoints[i].isUsed()) {
				// We consider only outgoing edges (avoiding thus double counting)
				num_edges += tPoints[i].getOutDegree();
			}
		}

		return num_edges;

	}

	/****************
	 * PRIVATE METHODS
	 ****************/

	/**
	 * This allocates a new node.
	 * Under the assumption that the number of elements of the vector tPoints is 
	 * exactly equal to MAX_TPS, this function MUST be always successful.
	 */
	protected int tpCreate() {

		// The search starts at 2, so the fixed slots 0 and 1 are never handed out. When every slot
		// is in use, the loop ends with i == MAX_TPS, and that value is returned as it is.
		int i = 2;	// The first 2 TPs are Plus and Minus
		boolean found = false;

		while((i < MAX_TPS) && (!found)){
			if (!tPoints[i].isUsed()) {
				tPoints[i].setUsed(true);
				found = true;
				// MAX_USED only moves when the claimed slot extends the run by one. For example,
				// with MAX_USED=3, claiming slot 4 sets it to 4, while claiming a slot below it
				// leaves it unchanged.
				if (i == (MAX_USED+1)) {
					MAX_USED = i;
				}
			}
			else {
				i++;
			}
		}

		return i;
	}

	/**
	 * This allocates n new nodes.
	 * Under the assumption that the number of elements of the vector tPoints is 
	 * exactly equal to MAX_TPS, this function MUST be always successful,
	 * i.e., we have <b>n</b> slots available.
	 */
	protected int[] tpCreate(int n) {

		// Not possible to accept such a request
		if (n > MAX_TPS) return null;

		// When fewer than n unused slots exist, the loop stops at MAX_TPS; the slots taken are
		// then released and null is returned.
		int [] ret = new int[n];
		int counter = 0;
		int prevMaxUsed = MAX_USED;

		// Slots are taken in ascending order from 2: the first n unused ones found.
		for (int i=2; i<MAX_TPS && counter<n;i++) {
			if(!tPoints[i].isUsed()) {
				tPoints[i].setUsed(true);
				ret[counter] = i;
				if (i == (MAX_USED+1)) {
					MAX_USED = i;
				}
				counter++;
			}	// TODO  ma allora bisogna fare un altro controllo, cioe' dare l'ok SOLO se e' andato tutto bene....
		}

		if (counter < n) {
			for (int k=0; k<counter; k++) {
				tPoints[ret[k]].setUsed(false);
			}
			MAX_USED = prevMaxUsed;
			return null;
		}

		return ret;
	}

	/**
	 * This creates a constraint in the temporal network.
	 * This is the *not-batch* version of cCreate.
	 * The constraint is represented by a convex (complete) set of Intervals,
	 * that we suppose to be relative to the origin.
	 */
	protected boolean cCreate(Interval in, int from, int to) {

		log.trace("SPSPNetwork: cCreate() NON-BATCH");
		log.trace("Interval["+in.start+", "+in.stop+" from TP_"+from+" to TP_"+to);

		log.trace("ENTERING cCreate()");
		log.trace("in.start = " + in.start + ", in.stop = " + in.stop);

		// For managing symbolic representations 
		if (in.stop == 9223372036854775806L) in.stop = H - O;
		// As with stop on the line above, the marker values are rewritten in the caller's own
		// Interval object. A marker stop becomes H-O and a marker start becomes -(H-O); with O=0
		// and H=100, the markers turn into [-100, 100].
		if (in.start == -9223372036854775807L) in.start = -1 * (H - O);

		// These rejections happen before any edge or bound is touched: an empty interval, a
		// self-loop, or a null source slot.
		if (in.start > in.stop) {
			log.trace("EXITING cCreate() with FALSE");
			return false;
		}
		if (from == to) {
			log.trace("EXITING cCreate() with FALSE");
			return false;
		}
		if (tPoints[from] == null) {
			log.trace("EXITING cCreate() with FALSE");
			return false;
		}

		// Data needed for propagation
		ArrayList<Integer> tpV = new ArrayList<Integer>();	// ID of involved time points

		// Check if constraint already exists
		if (cExists(from,to)) {
			// Here it exists: edit it.
			log.trace("SPSPNetwork: already existing edge.");
			// Three cases follow. Disjoint intervals are rejected. An existing [min, max] lying
			// strictly inside in gets in added and returns without propagating. Otherwise, the
			// intersection of the two intervals is added.
			TPDistanceConstraint con = tPoints[from].getOutConstraint(to);
			// Test on interval, otherwise they overlap
			if ((con.getMinimum() > in.stop) || (con.getMaximum() < in.start)) {
				// They do not have distances in common
				log.info("EXITING cCreate() with FALSE");
				return false;
			}
			else if ((con.getMinimum() > in.start) && (con.getMaximum() < in.stop) ) {
				// If they have common a common distance --> std edit
				if (!con.addInterval(in)) {
					log.info("EXITING cCreate() with FALSE");
					return false;
				}
				log.trace("EXITING cCreate() with TRUE");
				// Returning here skips propagate_Gd. For example, an existing [10, 50] with a new
				// [0, 80] ends at this line.
				return true; // no need for checks, nothing changed.
			}
			else {
				// Otherwise, I have to create a new interval with only the common distances
				long new_d = con.getMinimum();
				// The intersection takes the larger of the two minimums and the smaller of the two
				// maximums; an existing [10, 50] with a new [20, 80] gives [20, 50].
				long new_D = con.getMaximum();
				if (con.getMinimum() < in.start) {
					new_d = in.start;
				}
				if (con.getMaximum() > in.stop) {
					new_D = in.stop;
				}
				// Now adding the constraint
				con.addInterval(new Interval(new_d,new_D));
			}
		}
		else {
			// Otherwise we create a new edge
			TPDistanceConstraint con = new TPDistanceConstraint();
			// A new edge takes in's bounds after the marker rewriting. Like the constructor's
			// edges, it is registered on both endpoints so that Revise sees it from either side.
			con.setFrom(from);
			con.setTo(to);
			con.addInterval(new Interval(in.start,in.stop));

			log.trace("OutDegree of tp_0 = " + tPoints[0].getOutDegree());
			log.trace("InDegree of tp_0 = " + tPoints[0].getInDegree());
			log.trace("OutDegree of tp_1 = " + tPoints[1].getOutDegree());
			log.trace("InDegree of tp_1 = " + tPoints[1].getInDegree());

			tPoints[from].setOut(to,con);
			tPoints[to].setIn(from,con);

			log.trace("OutDegree of tp_0 = " + tPoints[0].getOutDegree());
			log.trace("InDegree of tp_0 = " + tPoints[0].getInDegree());
			log.trace("OutDegree of tp_1 = " + tPoints[1].getOutDegree());
			log.trace("InDegree of tp_1 = " + tPoints[1].getInDegree());

		}

		// Trigger for the propagation
		tpV.add(new Integer(from));
		// Only the two endpoints seed the queue; propagate_Gd spreads any change to further points
		// through Revise.
		tpV.add(new Integer(to));

		// Propagation of the distances in the graph (tpV contains from & to)
		if (!propagate_Gd(tpV)) {
			// Means there is an inconsistency
			log.info("EXITING cCreate() with FALSE: propagation failed");
			// A false result here means Revise met a neighbour whose upper bound was already below
			// its lower bound.
			return false;
		}	

		log.trace("YYYYYYYYYYYYYYYYYYYYY ADDED:   " + in + " from: " + from + " to " + to);
		log.trace("EXITING cCreate() with TRUE");

		return true;

	}



	/**
	 * This creates a constraint in the temporal network.
	 * This is the batched version of cCreate: whenever possible, new constraints
	 *  are added "in batch", that is, propagation for distances is lazy.
	 * The constraint is represented by a convex (complete) set of Intervals.
	 */
	protected boolean cCreate(Interval in[], int from[], int to[]) {

		log.trace("SPSPNetwork: cCreate() BATCH");
		log.trace("O = " + O + "\tH = " + H + "\tH-O = " + (H-O));

		if (log.isTraceEnabled()) {
			for (int i=0;i<in.length;i++)
				log.trace("Interval["+in[i].start+", "+in[i].stop+" from TP_"+from[i]+" to TP_"+to[i]);
		}

		// Data needed for propagation
		ArrayList<Integer> tpV = new ArrayList<Integer>();	// ID of involved time points

		// Entries are read by index from in, from and to together, so from and to must have at
		// least in.length entries. Each entry is validated and applied before the next one, and
		// propagation runs only once, after all of them.
		for (int i=0; i<in.length; i++) {
			// For managing symbolic representations 
			if (in[i].stop == 9223372036854775806L) in[i].stop = H - O;
			// As in the single version, markers are rewritten inside the caller's Interval
			// objects: stop becomes H-O and start becomes -(H-O).
			if (in[i].start == -9223372036854775807L) in[i].start = -1 * (H - O);

			// A rejected entry returns false at once. Edges applied for earlier entries stay in
			// place, and no propagation has run for them.
			if (in[i].start > in[i].stop) {
				log.info("EXITING cCreate([]) with FALSE");
				return false;
			}
			if (from[i]==to[i]) {
				log.info("EXITING cCreate([]) with FALSE");
				return false;
			}
			if (tPoints[from[i]] == null) {
				log.info("EXITING cCreate([]) with FALSE");
				return false;
			}

			// Check if constraint already exists
			if (cExists(from[i],to[i])) {
				// Here it exists: edit it.
				log.trace("SPSPNetwork: already existing edge.");
				TPDistanceConstraint con = tPoints[from[i]].getOutConstraint(to[i]);
				// Test on interval, otherwise they overlap
				if ((con.getMinimum() > in[i].stop) || (con.getMaximum() < in[i].start)) {
					// They do not have distances in common
					log.info("EXITING cCreate([]) with FALSE");
					return false;
				}
				else if ((con.getMinimum() > in[i].start) && (con.getMaximum() < in[i].stop) ) {
					// If they have common a common distance --> std edit
					if (!con.addInterval(in[i])) {
						log.info("EXITING cCreate([]) with FALSE");
						return false;
					}
				}
				// Then a new interval with only the common distances is created
				long new_d = con.getMinimum();
				long new_D = con.getMaximum();
				if (con.getMinimum() < in[i].start) {
					new_d = in[i].start;
				}
				if (con.getMaximum() > in[i].stop) {
					new_D = in[i].stop;
				}
				// Now adding the constraint
				con.addInterval(new Interval(new_d,new_D));
			}
			else {
				// Otherwise we create a new edge
				TPDistanceConstraint con = new TPDistanceConstraint();
				con.setFrom(from[i]);
				con.setTo(to[i]);
				con.addInterval(new Interval(in[i].start,in[i].stop));

				log.trace("Interval ["+in[i].start+", "+in[i].stop+"]\tfrom TP_"+from[i]+" to TP_"+to[i]);
				log.trace("OutDegree of tp_0 = " + tPoints[0].getOutDegree());
				log.trace("InDegree of tp_0 = " + tPoints[0].getInDegree());
				log.trace("OutDegree of tp_1 = " + tPoints[1].getOutDegree());
				log.trace("InDegree of tp_1 = " + tPoints[1].getInDegree());

				tPoints[from[i]].setOut(to[i],con);
				tPoints[to[i]].setIn(from[i],con);

				log.trace("OutDegree of tp_0 = " + tPoints[0].getOutDegree());
				log.trace("InDegree of tp_0 = " + tPoints[0].getInDegree());
				log.trace("OutDegree of tp_1 = " + tPoints[1].getOutDegree());
				log.trace("InDegree of tp_1 = " + tPoints[1].getInDegree());

			}

			// Trigger for the propagation
			Integer elemFrom = new Integer(from[i]);
			// tpV is de-duplicated, so a point shared by several entries seeds the queue only
			// once; edges 2→3 and 3→4 give the seeds [2, 3, 4].
			if (!tpV.contains(elemFrom))
				tpV.add(elemFrom);

			Integer elemTo = new Integer(to[i]);
			if (!tpV.contains(elemTo))
				tpV.add(elemTo);

		}

		// Propagation of the distances in the graph (tpV contains from & to)
		if (!propagate_Gd(tpV)) {
			// Means there is an inconsistency
			log.info("EXITING cCreate([]) with FALSE: propagation failed");
			return false;
		}	

		log.trace("YYYYYYYYYYYYYYYYYYYYY ADDED:   " + in + " from: " + from +" to "+to);

		log.trace(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> EXITING cCreate() with TRUE");
		return true;

	}

	/**
	 * Query post method for the Temporal Network: for the particular "Static" case only
	 */
	protected void askQuery(TemporalQuery tq) {

		// Only TPBound and TCExists are answered; any other query type raises
		// TemporalRuntimeException.
		if (tq instanceof TPBound) {
			TPBound q = (TPBound)tq;
			// The query's time instant is cast to STPTimeInstant to get its slot id, which indexes
			// tPoints directly. Both stored bounds then get O added, the same shift that getBounds
			// applies.
			Interval bounds = getTPInterval(((STPTimeInstant)q.getT()).getTpId());
			// Shifting for the origin!			
			q.setLb(bounds.start+O);
			q.setUb(bounds.stop+O);
		}
		else if (tq instanceof TCExists) {
			TCExists q = (TCExists) tq;
			// Answers only for an edge stored in the Ti→Tj direction, as cExists checks.
			q.setExists(cExists(((STPTimeInstant)q.getTi()).getTpId(), ((STPTimeInstant)q.getTj()).getTpId()));
		}
		else throw new TemporalRuntimeException("Query not implemented in this class.");
	}

	public boolean changeHorizon(long val) {

		boolean res = false;

		log.error("changeHorizon() not implemented!");
		System.exit(0);

		return res;

	}


	/**
	 * This executes the GD-Propagator for propagating distances.
	 * The method directly works on the SPSPNetwork class.
	 * 
	 * @param idV the vector (as Integer array list) of init id time points
	 * @return true if the propagation went fine, false otherwise
	 */
	private boolean propagate_Gd(ArrayList<Integer> idV) {

		// Q works as a FIFO queue, removing from index 0. Each point's inQ flag mirrors whether it
		// is in Q, which lets Revise skip points already waiting.
		ArrayList<Integer> Q = new ArrayList<Integer>();
		ArrayList<Integer> Dq = new ArrayList<Integer>();

		// Initializing Q with the request idV
		for (int i=0;i<idV.size();i++)
		{
			// Adding element to the queue
			Q.add(idV.get(i));
			// InQ set to true to s_id
			TimePointPlus aux = tPoints[idV.get(i).intValue()];
			// Seed ids are queued as given, with no duplicate check.
			aux.setInQ(true);
		}

		while (!Q.isEmpty()) {
			// Extract s_idr from Q and assign role as incoming node in r to the status time point
			Integer aux = Q.remove(0);
			TimePointPlus auxTP = tPoints[aux.intValue()];
			// The flag is cleared before Revise runs, so a later change to a neighbour can queue
			// this point again.
			auxTP.setInQ(false);
			// Apply revise to the extracted node s_idr
			Dq = Revise(aux);

			// A null from Revise signals an inconsistency and ends propagation with false.
			if (Dq == null) {
				// Means the propagation went wrong
				log.info("Revise() exited with FALSE");
				for (int k=0;k<MAX_TPS;k++) {
					tPoints[k].setInQ(false);
				}
				return false;
			} else {
				// For each node in Dq (distances has changed)
				for (int k = 0; k < Dq.size(); k++) {
					// Extract from Dq s_idn --> assign role as outgoing node to n
					Integer tpId = Dq.get(k);
					// Revise only returns points that are not already queued, and each one is
					// flagged here. After distinct seeds, a point therefore sits in Q at most once
					// at a time.
					Q.add(tpId);
					auxTP = tPoints[tpId.intValue()];
					auxTP.setInQ(true);
				}
			}
		}

		// Initializes again InQ to False, so it can be used again
		for (int k=0;k<MAX_TPS;k++) {
			tPoints[k].setInQ(false);
		}

		return true;
	}

	/**
	 * This is to execute the Revise() over a node of interest.
	 *
	 * @param u the node onto which the propagation must be executed
	 * 
	 * @return the list of node whose distances have changed
	 */
	private ArrayList<Integer> Revise(Integer u) {

		// Four passes tighten each neighbour v of u from u's bounds and the edge's [min, max]. For
		// an out-edge u→v: ub(v) ≤ ub(u)+max and lb(v) ≥ lb(u)+min. For an in-edge v→u: ub(v) ≤
		// ub(u)−min and lb(v) ≥ lb(u)−max. A changed v goes into the returned list unless it is
		// already listed or queued.
		ArrayList<Integer> Dq = new ArrayList<Integer>();

		TimePointPlus uTP = tPoints[u.intValue()];

		// For each outgoing edge
		for (int i=0; i<uTP.getOutDegree(); i++){
			// v is the outgoing node
			int vId = uTP.getOut(i).getTo();
			// Example: ub(u)=40 and an edge [5, 10] to a v with ub(v)=100 give 40+10=50 < 100, so
			// ub(v) becomes 50.
			TimePointPlus vTP = tPoints[vId];
			/*
			 * Compute a new temporary distance for v from the distance of s_id 
			 * to the time origin and from the distance between s_id and v itself
			 */
			if (uTP.getUpperBound()+uTP.getOut(i).getMaximum() < vTP.getUpperBound()) {

				// TODO infinity
				// We have a negative cycle in this case
				if ((vTP.getUpperBound()!=9223372036854775806L && vTP.getLowerBound()!=-9223372036854775807L) &&
						((vTP.getUpperBound()+(-vTP.getLowerBound())<0))) {
					// The test looks at v's bounds as they stand before this update. If neither is
					// a marker and ub(v) < lb(v), for example [30, 25], Revise returns null.
					// Bounds still at the marker values skip the test.
					log.info("Revise() [1]: exiting with null");
					return null;
				}
				else {

					// Changing the upper bound of the time point
					long newUB = uTP.getUpperBound()+uTP.getOut(i).getMaximum();
					vTP.setUpperBound(newUB);
					vTP.setPredPU(u);
					// I add the node to the set of changed nodes only if it is not there yet
					if (!Dq.contains(vId) && !vTP.getInQ()) {
						Dq.add(new Integer(vId));
					}
				}
			}
		}

		// For each incoming edge
		for (int i=0; i<uTP.getInDegree(); i++){
			// v is the incoming node
			int vId = uTP.getIn(i).getFrom();
			// Example: an edge v→u with [5, 10] and ub(u)=40 caps ub(v) at 40−5=35.
			TimePointPlus vTP = tPoints[vId];
			/*
			 * Compute a new temporary distance for v from the distance of 
			 * s_id to the time origin and from the distance between v and s_id itself
			 */
			if (uTP.getUpperBound()+(-uTP.getIn(i).getMinimum()) < vTP.getUpperBound()) {

				// TODO infinity
				// We have a negative cycle in this case
				if ((vTP.getUpperBound()!=9223372036854775806L && vTP.getLowerBound()!=-9223372036854775807L) &&
						((vTP.getUpperBound()+(-vTP.getLowerBound())<0))) {
					log.info("Revise() [2]: exiting with null");
					return null;
				}
				else {

					// Changing the upper bound of the time point
					long newUB = uTP.getUpperBound()+(-uTP.getIn(i).getMinimum());
					vTP.setUpperBound(newUB);
					vTP.setPredPU(u);
					// I add the node to the set of changed nodes only if it is not there yet
					if (!Dq.contains(vId) && !vTP.getInQ()) {
						Dq.add(new Integer(vId));
					}
				}

			}
		}

		// For each incoming edge
		for (int i=0; i<uTP.getInDegree(); i++){
			// v is the incoming node
			int vId = tPoints[u.intValue()].getIn(i).getFrom();
			// Lower bounds are compared negated, so -lb(u)+max < -lb(v) is the same as lb(u)−max >
			// lb(v). The lower marker, once negated, still fits in a long. Example: lb(u)=20 and
			// an edge v→u [5, 10] raise lb(v) from 0 to 10.
			TimePointPlus vTP = tPoints[vId];
			/*
			 * Compute a new temporary distance for v from the distance of 
			 * s_id to the time origin and from the distance between v and s_id itself
			 */
			if ((-uTP.getLowerBound())+uTP.getIn(i).getMaximum() < (-vTP.getLowerBound())) {

				// TODO infinity
				// We have a negative cycle in this case
				if ((vTP.getUpperBound()!=9223372036854775806L && vTP.getLowerBound()!=-9223372036854775807L) &&
						((vTP.getUpperBound()+(-vTP.getLowerBound())<0))) {
					log.info("Revise() [3]: exiting with null");
					return null;
				}
				else {

					// Changing the lower bound of the time point
					long newLB = uTP.getLowerBound()-uTP.getIn(i).getMaximum();
					vTP.setLowerBound(newLB);
					vTP.setPredPL(u);
					// I add the node to the set of changed nodes only if it is not there yet
					if (!Dq.contains(vId) && !vTP.getInQ()) {
						Dq.add(new Integer(vId));
					}
				}
			}
		}


		// For each outgoing edge
		for (int i=0; i<uTP.getOutDegree(); i++){
			// v is the outgoing node
			int vId = tPoints[u.intValue()].getOut(i).getTo();
			// Example: lb(u)=20 and an edge u→v [5, 10] give -20+(-5) = -25 < -lb(v) = 0, so lb(v)
			// rises to 25.
			TimePointPlus vTP = tPoints[vId];
			/*
			 * Compute a new temporary distance for v from the distance of  
			 * s_id to the time origin and from the distance between s_id and v itself
			 */
			if ((-uTP.getLowerBound())+(-uTP.getOut(i).getMinimum()) < (-vTP.getLowerBound())) {

				// TODO infinity
				// We have a negative cycle in this case
				if ((vTP.getUpperBound()!=9223372036854775806L && vTP.getLowerBound()!=-9223372036854775807L) &&
						((vTP.getUpperBound()+(-vTP.getLowerBound())<0))) {
					log.info("Revise() [4]: exiting with null");
					return null;
				}
				else {

					// Changing the lower bound of the time point
					long newLB = uTP.getLowerBound()+uTP.getOut(i).getMinimum();
					vTP.setLowerBound(newLB);
					vTP.setPredPL(u);
					// I add the node to the set of changed nodes only if it is not there yet
					if (!Dq.contains(vId) && !vTP.getInQ()) {
						Dq.add(new Integer(vId));
					}
				}
			}
		}

		// Dq is empty when no neighbour changed, which is what lets propagate_Gd drain its queue.
		return Dq;

	}

	/**
	 * It tests if a constraint from source to target already exists 
	 * or not.
	 * 
	 */
	private boolean cExists(int from, int to) {

		// Scans only from's out-edges. An edge stored from to to from is not found, so cCreate
		// adds a reverse pair as a separate edge.
		boolean found = false;
		int index = 0;
		while (!found && (index < tPoints[from].getOutDegree())) {
			if (tPoints[from].getOut(index).getTo() == to) {
				found = true;
			}
			else {
				index++;
			}
		}

		return found;
	}

	/**
	 * It returns the bounds on the specified time point.
	 * 
	 * @param IDtimePoint
	 * @return the encoding associated to the time point
	 */
	private Interval getTPInterval(int IDtimePoint) {

		// Returns the raw stored bounds, without the O shift that askQuery and getBounds add.
		return new Interval(tPoints[IDtimePoint].getLowerBound(),tPoints[IDtimePoint].getUpperBound());
	}

	/**
	 * It returns the bounds on the specified time point.
	 * 
	 * @param IDtimePoint
	 *            id of the timepoint of interest
	 * @return the encoding associated to the time point, as long vector
	 */
	private long[] getTPIntervalArray(int IDtimePoint) {

		return new long[] {tPoints[IDtimePoint].getLowerBound(),tPoints[IDtimePoint].getUpperBound()};
	}

	/****************
	 * PUBLIC METHODS
	 ****************/

	/**
	 * This very efficiently returns a lower and an upper bound of 
	 * the specified time point (whose id is passed as parameter).
	 * 
	 * @param IDtimePoint the ID of the node of interest
	 * 
	 * @return bounds[0] is the minimum, bounds[1] the maximum
	 * 
	 */
	public long[] getBounds(int IDtimePoint){

		// Example: stored bounds [20, 60] with O=10 are returned as [30, 70].
		long[] bounds = getTPIntervalArray(IDtimePoint);

		// Shifting for the origin!
		long[] base = {bounds[0] + O, bounds[1] + O};

		return base;

	}

	/**
	 * This returns a vector of {lowerbound, upperbound} for the distance between
	 * the 2 time points of interest.
	 * 
	 */
	public long[] getDistance (int IDtimePoint1, int IDtimePoint2){

		return null;

	}

}
