/*
 * Maintains a simple temporal network whose time points are linked by interval distance
 * constraints, and keeps a map of all-pairs shortest distances from which bounds and distances are
 * answered. The origin and horizon points are created first at list indexes 0 and 1, and every
 * later point is tied to both with a [0, H-O] constraint, so stored point bounds are offsets from
 * the origin. Single-constraint additions update the distance map incrementally through propagate.
 * Batch additions, deletions and mixed batches rebuild it with recalculate_Gd, which seeds direct
 * edges and then runs a Floyd-Warshall pass that reports a negative cycle as inconsistency. After
 * each successful change every point's lower and upper bounds are refreshed from the distances to
 * and from the origin, and askQuery and the getters read those bounds and distances back.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D_APSPNetwork extends D_STPSolver implements Cloneable{
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Next id handed out by TpCreate; it starts at 2 after the origin and horizon and is only ever
	 * incremented, so ids of deleted points are not reused.
	 */
	private int tp_id_counter;
	/**
	 * Index 0 holds the origin and index 1 the horizon; TpCreate appends all later points, and
	 * several methods reach the origin and horizon through these indexes.
	 */
	private List<TimePoint> tPoints;

	/**
	 * distance[i][j] is the tightest known upper bound on t_j - t_i, keyed by point ids;
	 * -distance[j][i] is the matching lower bound, and a missing entry means no bound is known.
	 * For example an edge i->j of [5,10] stores distance[i][j]=10 and distance[j][i]=-5.
	 */
	private Map<Integer, Map<Integer, Long>> distance;

	/**
	 * Absolute horizon and origin; the span H-O bounds every new point's constraints and is the
	 * value that infinite interval ends are clamped to.
	 */
	private long H;
	private long O;

	/**
	 * Builds the two fixed points and fixes their distance with the single-value interval [H-O,
	 * H-O]. For example origin 100 and horizon 400 give an edge 0->1 of [300,300], from which
	 * recalculate_Gd seeds distance[0][1]=300 and distance[1][0]=-300.
	 */
	public D_APSPNetwork(long origin, long horizon){
		tp_id_counter = 0;

		tPoints = new ArrayList<TimePoint>();
		distance = new HashMap<Integer, Map<Integer,Long>>();

		H = horizon;
		O = origin;

		D_TPDistanceConstraint con = new D_TPDistanceConstraint();

		con.setFrom(0);
		con.setTo(1);
		con.addInterval(new Interval(H-O, H-O));

		tPoints.add(new TimePoint(0, O, O));
		tPoints.add(new TimePoint(1, H, H));

		tPoints.get(0).setOut(tPoints.get(1), con);

		tp_id_counter+=2;

		recalculate_Gd();
	}

	/**
	 * Copies the scalars and rebuilds every distance row as a new map, so shortest distances
	 * change independently in the copy; the new ArrayList holds the same TimePoint objects, whose
	 * outgoing edges are therefore shared with the source network.
	 */
	private D_APSPNetwork(D_APSPNetwork tn){
		super();
		this.H = tn.H;
		this.O = tn.O;
		this.Id = tn.Id;

		this.tp_id_counter = tn.tp_id_counter;
		this.tPoints = new ArrayList<TimePoint>(tn.tPoints);
		this.distance = new HashMap<Integer, Map<Integer,Long>>();

		for(Integer i : tn.distance.keySet()){
			Map<Integer,Long> d_i = tn.distance.get(i);
			Map<Integer,Long> this_d_i = new HashMap<Integer, Long>();
			for(Integer j : d_i.keySet())
				this_d_i.put(j, d_i.get(j));
			distance.put(i, this_d_i);
		}
	}

	public Object clone(){	
		D_APSPNetwork tn = new D_APSPNetwork(this);

		return tn;
	}

	public String toExtendedString(){

		String s = new String("Dynamic Temporal Network : \n");
		for(TimePoint i : tPoints)
			s+=i+"\n";
		return s;
	}

	/**
	 * Counts edges by subtracting the interval each point receives from TpCreate: every origin
	 * edge drops one interval, and for points from index 2 up each edge to the horizon drops one;
	 * the horizon's own out edges are skipped. The listing then prints each point's stored bounds
	 * and its outgoing edges as (->target,min,max).
	 */
	public String toString(){
		int num_edges=0;
		TPDistanceConstraint[] out_O = tPoints.get(0).getOut();
		for(int i=0;i<out_O.length;i++){
			num_edges += out_O[i].getCounter()-1;
		}
		for(int j=2; j < tPoints.size();j++){
			TPDistanceConstraint[] out = tPoints.get(j).getOut();
			for(int i=0;i<out.length;i++){
				num_edges += out[i].getCounter();
				log.trace(">>>"+out[i].getCounter()+" edges to "+out[i]);
				if(out[i].getTo()==1) num_edges--;
			}
		}
		String s = new String(" APSP - Dynamic Temporal Network: "  +
				"\n #time points in use: "+tPoints.size()+
				"\n #significant edges: "+num_edges );
		for(TimePoint i : tPoints){
			s+="\n  TP "+i.getId()+" ["+i.getLowerBound()+","+i.getUpperBound()+"]";
			TPDistanceConstraint[] edges = i.getOut();
			if(edges.length > 0)s+=" [" ;
			for(int j=0; j<edges.length; j++) s += "(->"+edges[j].getTo()+","+edges[j].getMinimum()+","+edges[j].getMaximum()+")";
			if(edges.length > 0)s+="]";
		}
		return s;
	}

	public int getNumberOfTimePoints(){
		return tPoints.size();
	}

	/**
	 * Sums interval counters over the edges of every point and subtracts one for each edge ending
	 * at the horizon (id 1), which drops the interval TpCreate puts on each point's horizon edge;
	 * origin edges other than the one to the horizon are counted in full here, unlike in toString.
	 */
	public int getNumberOfTemporalNetworkEdges(){
		int num_edges=0;
		for(TimePoint j : tPoints){
			TPDistanceConstraint[] out = j.getOut();
			for(int i=0;i<out.length;i++){
				num_edges += out[i].getCounter();
				if(out[i].getTo()==1) num_edges--;
			}
		}
		return num_edges;
	}

	/**
	 * Gives the point relative bounds [0, H-O] and links it origin->point and point->horizon with
	 * [0, H-O], so it must lie inside the span. Only its self distance 0 is stored; its distances
	 * to the origin and horizon enter the map at the next recalculate_Gd. For example with O=0 and
	 * H=50 the first created point gets id 2 and both edges are [0,50].
	 */
	protected TimePoint TpCreate(){		
		int id = tp_id_counter;
		tp_id_counter++;

		TimePoint tp = new TimePoint(id,0,H-O);

		TPDistanceConstraint conO = new TPDistanceConstraint();
		TPDistanceConstraint conH = new TPDistanceConstraint();

		conO.setFrom(0);
		conO.setTo(id);

		conH.setFrom(id);
		conH.setTo(1);

		conO.addInterval(new Interval(0, H-O));
		conH.addInterval(new Interval(0, H-O));

		tPoints.get(0).setOut(tp, conO);

		tp.setOut(tPoints.get(1), conH);

		tPoints.add(tp);

		HashMap<Integer, Long> m = new HashMap<Integer, Long>();
		m.put(id, 0L);
		distance.put(id, m);

		return tp;
	}

	/**
	 * Creates n points in order, so their ids are consecutive; n of 0 returns an empty array.
	 */
	protected TimePoint[] TpCreate(int n){
		TimePoint[] ret = new TimePoint[n];
		for(int i=0; i < ret.length; i++)
			ret[i] = TpCreate();
		return ret;
	}

	/**
	 * Throws if the point is not in the list; otherwise removes it, and of its edges only the
	 * origin's edge to it is detached here.
	 */
	protected void tpDelete(TimePoint tp){

		if(!tPoints.remove(tp))
			throw new TemporalRuntimeException("Time point "+tp+" not found ");

		tPoints.get(0).removeOut(tp);
	}


	/**
	 * Deletes in array order, so a point that is not found throws after the earlier ones have
	 * already been removed.
	 */
	protected void tpDelete(TimePoint[] IDtimePoint){

		for(int i=0; i<IDtimePoint.length; i++)
			tpDelete(IDtimePoint[i]);
	}

	/**
	 * Adds one interval to the edge from->to and tightens the distance map incrementally with
	 * propagate instead of a full rebuild.
	 */
	protected boolean cCreate(Interval i, TimePoint from, TimePoint to){
		log.debug("cCreate(...)");
		//used to represent highest/lowest value for type long
		if(i.stop == 9223372036854775806L || i.stop == Long.MAX_VALUE) i.stop=H-O;
		if(i.stop == -9223372036854775807L || i.stop == Long.MIN_VALUE) i.stop=-1*(H-O);
		if(i.start == 9223372036854775806L || i.start == Long.MAX_VALUE) i.start=H-O;
		if(i.start == -9223372036854775807L || i.start == Long.MIN_VALUE) i.start=-1*(H-O);

		// Checked after clamping, so with H-O=100 an interval [Long.MAX_VALUE, 5] becomes [100,5]
		// and is rejected.
		if(i.start > i.stop) 
			throw new TemporalRuntimeException("Constraint not consistent "+i); 
		if(!tPoints.contains(from))
			throw new TemporalRuntimeException("Constraint not consistent. Timepoint does not exist!");

		// An existing edge can hold several intervals; when addInterval returns false the new one
		// was not accepted and nothing else has been touched yet.
		TPDistanceConstraint constraint = from.getOut(to);
		if(constraint!=null){
			if(!constraint.addInterval(i)){
				log.debug("trying to add an inconsistent interval ("+i+") for constraint "+constraint); 
				return false;
			}
			// propagate can only fail in its two opening checks, before it writes any distance, so
			// removing the interval is enough to restore the earlier state.
			if(!propagate(from, to, i)){ 
				log.debug("Inconsistent!");
				constraint.removeInterval(i); 
				return false;
			}
		}
		else{ 
			// Self-loops are rejected before a new edge is made.
			if(from ==to) throw new TemporalRuntimeException("Constraint not consistent "+from+"-->"+to);
			constraint = new TPDistanceConstraint();
			constraint.setFrom(from.getId());
			constraint.setTo(to.getId());
			// The edge stores its own copy of the interval, while propagate and the rollback use
			// the caller's object.
			constraint.addInterval(new Interval(i.start, i.stop)); 
			from.setOut(to, constraint);
			if(!propagate(from, to, i)){
				log.debug("Inconsistent!");
				constraint.removeInterval(i);
				from.removeOut(to);
				return false;
			}
		}
		// Refreshes every point's bounds from the origin row and column: lower = -distance[p][0],
		// upper = distance[0][p], staying at -Long.MAX_VALUE or Long.MAX_VALUE when an entry is
		// missing. E.g. distance[0][p]=40 and distance[p][0]=-10 give p the range [10,40].
		for( TimePoint j : tPoints){
			j.setLowerBound(-Long.MAX_VALUE);	
			if(distance.get(j.getId())!=null && distance.get(j.getId()).get(0)!=null)
				j.setLowerBound(-distance.get(j.getId()).get(0));
			j.setUpperBound(Long.MAX_VALUE);
			if(distance.get(0)!=null && distance.get(0).get(j.getId())!=null)
				j.setUpperBound(distance.get(0).get(j.getId()));
		}
		return true;
	}

	/**
	 * Applies the deletions first and then the additions, recording enough to put every change
	 * back if an added interval is reversed, is refused by its edge, or makes the network
	 * inconsistent.
	 */
	protected boolean cCreateDelete(Interval[] inAdd, TimePoint[] fromAdd, TimePoint[] toAdd, Interval[] inRet, TimePoint[] fromRet, TimePoint[] toRet){
		log.debug("cCreateDelete(...)");
		boolean[] isNewConstraint = new boolean[inAdd.length];

		//DELETING
		TPDistanceConstraint[] removed = new TPDistanceConstraint[inRet.length];
		Interval[] removedInt = new Interval[inRet.length];
		boolean[] isConstraintDeleted = new boolean[inRet.length];
		log.trace("Removing "+inRet.length+" constraint(s)");
		for(int i=0; i<inRet.length; i++){		
			//used to represent highest/lowest value for type long
			if(inRet[i].stop == 9223372036854775806L || inRet[i].stop == Long.MAX_VALUE) inRet[i].stop=H-O;
			if(inRet[i].stop == -9223372036854775807L || inRet[i].stop == Long.MIN_VALUE) inRet[i].stop=-1*(H-O);
			if(inRet[i].start == 9223372036854775806L || inRet[i].start == Long.MAX_VALUE) inRet[i].start=H-O;
			if(inRet[i].start == -9223372036854775807L || inRet[i].start == Long.MIN_VALUE) inRet[i].start=-1*(H-O);

			log.trace("constraint: "+i+" - "+fromRet[i]+" --> ["+inRet[i].start+", "+inRet[i].stop+"] -->"+toRet[i]);

			TPDistanceConstraint constraint = fromRet[i].getOut(toRet[i]);
			if(constraint==null)
				throw new TemporalRuntimeException(fromRet[i]+" "+toRet[i]+"constraint not found");
			// An edge whose only interval is being removed is detached with setOut(..., null);
			// otherwise just the interval goes and the edge stays.
			if(constraint.getCounter()==1){//can we still try to fix the temporal network if it's not consistent?
				if(!constraint.removeInterval(inRet[i]))
					throw new TemporalRuntimeException("APSPTemporalNetwork critical error 1");
				fromRet[i].setOut(toRet[i], null);

				removedInt[i] = inRet[i];
				isConstraintDeleted[i] = true;
			}else{ 
				if(!constraint.removeInterval(inRet[i]))
					throw new TemporalRuntimeException("APSPTemporalNetwork critical error 2b");

				isConstraintDeleted[i] = false;
				removedInt[i] = inRet[i];
			}
			removed[i] = constraint;
		}

		//ADDING
		log.trace("Adding "+inAdd.length+" constraint(s)");
		for(int i=0; i<inAdd.length; i++){		
			//used to represent highest/lowest value for type long
			if(inAdd[i].stop == 9223372036854775806L || inAdd[i].stop == Long.MAX_VALUE) inAdd[i].stop=H-O;
			if(inAdd[i].stop == -9223372036854775807L || inAdd[i].stop == Long.MIN_VALUE) inAdd[i].stop=-1*(H-O);
			if(inAdd[i].start == 9223372036854775806L || inAdd[i].start == Long.MAX_VALUE) inAdd[i].start=H-O;
			if(inAdd[i].start == -9223372036854775807L || inAdd[i].start == Long.MIN_VALUE) inAdd[i].start=-1*(H-O);

			// A reversed interval undoes the earlier additions in reverse order and re-adds the
			// removed intervals, reattaching detached edges, before throwing.
			if(inAdd[i].start > inAdd[i].stop){
				for(int i2= i-1; i2>=0; i2--){
					TPDistanceConstraint con2 = fromAdd[i2].getOut(toAdd[i2]);
					con2.removeInterval(inAdd[i2]);
					if(isNewConstraint[i2]) fromAdd[i2].removeOut(toAdd[i2]);
				}
				//Setting back the things removed...
				for(int i2=0; i2<removed.length; i2++){
					removed[i2].addInterval(removedInt[i2]);
					if(isConstraintDeleted[i2]) fromRet[i2].setOut(toRet[i2], removed[i2]);
				}
				throw new TemporalRuntimeException("Constraint not consistent "+inAdd[i]); 
			}
			log.trace("constraint: "+i+" - "+fromAdd[i]+" --> ["+inAdd[i].start+", "+inAdd[i].stop+"] -->"+toAdd[i]);

			TPDistanceConstraint constraint = fromAdd[i].getOut(toAdd[i]);
			if(constraint!=null){
				isNewConstraint[i] = false;
				// Refusal by the edge runs the same rollback as above but returns false instead of
				// throwing.
				if(!constraint.addInterval(inAdd[i])){ //are constraints in this case consistent? we still need to check!
					for(int i2= i-1; i2>=0; i2--){
						TPDistanceConstraint con2 = fromAdd[i2].getOut(toAdd[i2]);
						if(!isNewConstraint[i2]) con2.removeInterval(inAdd[i2]); 
						else{
							con2.removeInterval(inAdd[i2]);							
							fromAdd[i2].removeOut(toAdd[i2]);
						}
					}
					//Setting back the things removed...
					for(int i2=0; i2<removed.length; i2++){
						if(!isConstraintDeleted[i2]) removed[i2].addInterval(removedInt[i2]);
						else{
							removed[i2].addInterval(removedInt[i2]);	
							fromRet[i2].setOut(toRet[i2], removed[i2]);
						}
					}
					return false;
				}
			}
			else{ 
				if(fromAdd[i] ==toAdd[i]) throw new TemporalRuntimeException("Constraint not consistent "+fromAdd[i]+"-->"+toAdd[i]);
				isNewConstraint[i] = true;

				constraint = new TPDistanceConstraint();
				constraint.setFrom(fromAdd[i].getId());
				constraint.setTo(toAdd[i].getId());
				constraint.addInterval(new Interval(inAdd[i].start, inAdd[i].stop)); 
				fromAdd[i].setOut(toAdd[i], constraint);
			}
		}
		// The whole map is rebuilt because the deletions may loosen distances, which propagate
		// cannot do since it only ever lowers them.
		if(!recalculate_Gd()){
			log.debug("Inconsistent!");
			for(int i= inAdd.length-1; i>=0; i--){	
				TPDistanceConstraint con = fromAdd[i].getOut(toAdd[i]);
				log.debug("remove "+con);
				if(!isNewConstraint[i]) con.removeInterval(inAdd[i]); 
				else{
					con.removeInterval(inAdd[i]);							
					fromAdd[i].removeOut(toAdd[i]);
				}
			}
			//Setting back the things removed...
			for(int i=0; i<removed.length; i++){
				if(!isConstraintDeleted[i]) removed[i].addInterval(removedInt[i]);
				else{
					removed[i].addInterval(removedInt[i]);	
					fromRet[i].setOut(toRet[i], removed[i]);
				}
				log.trace("add "+removed[i]);
			}
			// recalculate_Gd can stop partway and leave the map half rebuilt, so it runs again
			// after the rollback to match the restored edges; that second result is not checked.
			recalculate_Gd();
			return false;
		}
		// Unlike the single cCreate, these reads have no null guard, so every point needs
		// distances to and from the origin after the rebuild.
		for( TimePoint j : tPoints){
			j.setLowerBound(-distance.get(j.getId()).get(0));	
			j.setUpperBound(distance.get(0).get(j.getId()));
		}
		return true;
	}

	/**
	 * Adds all intervals first and then checks the network once with a full recalculate_Gd; on
	 * failure the added intervals are removed again and edges created here are detached.
	 */
	protected boolean cCreate(Interval[] in,TimePoint[] from,TimePoint[] to){
		log.info("cCreate(...)");
		boolean[] isNewConstraint = new boolean[in.length];

		log.debug("Adding "+in.length+" constraint(s)");
		for(int i=0; i<in.length; i++){		
			//used to represent highest/lowest value for type long
			if(in[i].stop == 9223372036854775806L || in[i].stop == Long.MAX_VALUE) in[i].stop=H-O;
			if(in[i].stop == -9223372036854775807L || in[i].stop == Long.MIN_VALUE) in[i].stop=-1*(H-O);
			if(in[i].start == 9223372036854775806L || in[i].start == Long.MAX_VALUE) in[i].start=H-O;
			if(in[i].start == -9223372036854775807L || in[i].start == Long.MIN_VALUE) in[i].start=-1*(H-O);

			if(in[i].start > in[i].stop) 
				throw new TemporalRuntimeException("Constraint not consistent "+in[i]); 
			if(!tPoints.contains(from[i]))
				throw new TemporalRuntimeException("Constraint not consistent. Timepoint "+from[i]+"does not exist!");

			TPDistanceConstraint constraint = from[i].getOut(to[i]);
			if(constraint!=null){
				isNewConstraint[i] = false;
				// On refusal only entries i-1 down to 0 are undone, since entry i added nothing.
				if(!constraint.addInterval(new Interval(in[i].start, in[i].stop))){ 
					log.debug("trying to add an inconsistent interval ("+in[i]+") for constraint "+constraint); 
					for(int i2= i-1; i2>=0; i2--){
						TPDistanceConstraint con2 = from[i2].getOut(to[i2]);
						if(!isNewConstraint[i2]) con2.removeInterval(in[i2]); 
						else{
							con2.removeInterval(in[i2]);							
							from[i2].removeOut(to[i2]);
						}
					}
					return false;
				}
			}
			else{ 
				if(from[i] ==to[i]) throw new TemporalRuntimeException("Constraint not consistent "+from[i]+"-->"+to[i]);
				isNewConstraint[i] = true;
				constraint = new TPDistanceConstraint();
				constraint.setFrom(from[i].getId());
				constraint.setTo(to[i].getId());
				constraint.addInterval(new Interval(in[i].start, in[i].stop)); 
				from[i].setOut(to[i], constraint);
			}
		}
		// On inconsistency every entry is undone in reverse order and the map is rebuilt from the
		// restored edges.
		if(!recalculate_Gd()){
			log.debug("Inconsistent!");
			for(int i= in.length-1; i>=0; i--){	
				TPDistanceConstraint con = from[i].getOut(to[i]);
				if(!isNewConstraint[i]) con.removeInterval(in[i]); 
				else{
					con.removeInterval(in[i]);							
					from[i].removeOut(to[i]);
				}
			}
			recalculate_Gd();
			return false;
		}
		log.info("cCreate(.2..)");
		for( TimePoint j : tPoints){
			j.setLowerBound(-distance.get(j.getId()).get(0));	
			j.setUpperBound(distance.get(0).get(j.getId()));
		}
		return true;
	}

	/**
	 * Removes one interval from the edge from->to, detaching the edge when it was the last one,
	 * and then rebuilds the map; the edge must exist. The rebuild result is ignored, so the method
	 * returns true whenever it does not throw.
	 */
	protected boolean cDelete(Interval i, TimePoint from, TimePoint to){
		log.debug("cDelete() ");
		//used to represent highest/lowest value for type long
		if(i.stop == 9223372036854775806L || i.stop == Long.MAX_VALUE) i.stop=H-O;
		if(i.stop == -9223372036854775807L || i.stop == Long.MIN_VALUE) i.stop=-1*(H-O);
		if(i.start == 9223372036854775806L || i.start == Long.MAX_VALUE) i.start=H-O;
		if(i.start == -9223372036854775807L || i.start == Long.MIN_VALUE) i.start=-1*(H-O);

		TPDistanceConstraint constraint = from.getOut(to);
		// A counter of 1 means the interval being removed is the edge's only one, so the edge
		// itself is dropped as well.
		if(constraint.getCounter()==1){//can we still try to fix the temporal network if it's not consistent?
			if(!constraint.removeInterval(i))//here we suppose that constraint exists.
				throw new TemporalRuntimeException("APSPTemporalNetwork critical error 1");
			from.removeOut(to);								
		}else 
			if(!constraint.removeInterval(i)){//here we don't know whether the constraint was removed or not
				log.error("Trying to remove "+constraint+" , "+i);	
				throw new TemporalRuntimeException("APSPTemporalNetwork critical error 2a");
			}

		// A full rebuild is needed because propagate only ever lowers distances and cannot loosen
		// them after a removal.
		recalculate_Gd();
		for( TimePoint j : tPoints){
			j.setLowerBound(-distance.get(j.getId()).get(0));	
			j.setUpperBound(distance.get(0).get(j.getId()));
		}
		return true;
	}

	/**
	 * Batch form of cDelete: each entry's edge must exist and hold the given interval or the call
	 * throws, and one rebuild follows all removals.
	 */
	protected boolean cDelete(Interval[] in, TimePoint[] from, TimePoint[] to){
		log.debug("cDelete(...)");

		log.debug("deleting "+in.length+" constraint(s)");
		for(int i=0; i<in.length; i++){		
			//used to represent highest/lowest value for type long
			if(in[i].stop == 9223372036854775806L || in[i].stop == Long.MAX_VALUE) in[i].stop=H-O;
			if(in[i].stop == -9223372036854775807L || in[i].stop == Long.MIN_VALUE) in[i].stop=-1*(H-O);
			if(in[i].start == 9223372036854775806L || in[i].start == Long.MAX_VALUE) in[i].start=H-O;
			if(in[i].start == -9223372036854775807L || in[i].start == Long.MIN_VALUE) in[i].start=-1*(H-O);

			TPDistanceConstraint constraint = from[i].getOut(to[i]);
			if(constraint==null)
				throw new TemporalRuntimeException(from[i]+" "+to[i]+"constraint not found");
			if(constraint.getCounter()==1){//can we still try to fix the temporal network if it's not consistent?
				if(!constraint.removeInterval(in[i]))
					throw new TemporalRuntimeException("APSPTemporalNetwork critical error 1");
				log.trace("REMOVED: "+in[i]);
				from[i].removeOut(to[i]);				
			}else{
				if(!constraint.removeInterval(in[i])){
					log.error("Trying to remove "+constraint+" , "+in[i]);
					throw new TemporalRuntimeException("APSPTemporalNetwork critical error 2a");
				}
				log.trace("REMOVED: "+in[i]);
				log.trace("\n============\nCURRENT PICTURE:\n"+constraint+"\n==========\n");
			}
		}
		recalculate_Gd();
		for( TimePoint j : tPoints){
			j.setLowerBound(-distance.get(j.getId()).get(0));	
			j.setUpperBound(distance.get(0).get(j.getId()));
		}
		return true;
	}

	/**
	 * Full recheck: true when recalculate_Gd finds no negative cycle.
	 */
	protected boolean propagate() {
		return recalculate_Gd();
	}

	/**
	 * Dispatches on the query type and writes the answer into the query object; an unknown type
	 * throws.
	 */
	protected void askQuery(TemporalQuery tq){
		if(tq instanceof TPBound){
			TPBound q = (TPBound) tq;
			Interval bounds = getTPInterval(((STPTimeInstant) q.getT()).getTimePoint());
			// Stored bounds are offsets from the origin, so O is added to give absolute times;
			// e.g. O=1000 and stored [10,40] answer [1010,1040].
			q.setLb(bounds.start+O);
			q.setUb(bounds.stop+O);
			return;
		}
		if(tq instanceof TPDistance){
			TPDistance q = ((TPDistance) tq);
			// Not shifted by O, because it is a difference between two points.
			Interval i = getTPDistance(((STPTimeInstant)q.getTi()).getTimePoint(), ((STPTimeInstant)q.getTj()).getTimePoint());
			q.setMin(i.start);
			q.setMax(i.stop);
			return;	
		}
		if(tq instanceof TCExists){
			TCExists q = (TCExists) tq;
			// True only for a direct edge from Ti to Tj, not for one implied through other points.
			q.setExists(cExists(((STPTimeInstant) q.getTi()).getTimePoint(), ((STPTimeInstant)q.getTj()).getTimePoint()));
			return;
		}
		// Each interval is reduced to [earliest start, earliest end], using the lower distance
		// bound from the origin to its start and end points, and the two are intersected; e.g.
		// [10,30] and [20,50] give [20,30]. The answer stays relative to the origin.
		if(tq instanceof TPIntervalOverlap){
			TimePoint t_o = tPoints.get(0);
			TPIntervalOverlap q = ((TPIntervalOverlap) tq);
			STPTimeInstant st = (STPTimeInstant) q.getTi().getFrom();
			STPTimeInstant en = (STPTimeInstant) q.getTi().getTo();
			Interval intA1 = getTPDistance(t_o, st.getTimePoint()); //from t_o to st
			Interval intA2 = getTPDistance(t_o, en.getTimePoint());//from t_o to en
			Interval intA = new Interval(intA1.start, intA2.start);
			st = (STPTimeInstant) q.getTj().getFrom();
			en = (STPTimeInstant) q.getTj().getTo();
			intA1 = getTPDistance(t_o, st.getTimePoint()); //from t_o to st
			intA2 = getTPDistance(t_o, en.getTimePoint());//from t_o to en
			Interval intB = new Interval(intA1.start, intA2.start);
			Interval res = intervalIntersect(intA, intB);
			log.trace("*** intA = "+intA+", intB = "+intB);
			q.setStart(res.start);
			q.setStop(res.stop);
			return;
		}
		throw new TemporalRuntimeException("Query not implemented in this class.");
	}

	public long getO(){
		return O;
	}
	public TimePoint getOTimePoint(){
		return tPoints.get(0);
	}
	public long getH(){
		return H;
	}
	public TimePoint getHTimePoint(){
		return tPoints.get(1);
	}
	/**
	 * Removes [H,H] from the origin-horizon edge and adds [val,val] through the id-based
	 * overloads; H changes only when the addition succeeds.
	 */
	public boolean changeHorizon(long val){
		cDelete(new Interval(H, H), 0, 1);
		if(cCreate(new Interval(val, val), 0, 1)){
			H = val;
			return true;
		}
		return false;
	}

//-------------------------------------------------------------------------	
	///// PRIVATE METHODS
//-------------------------------------------------------------------------	

	private boolean recalculate_Gd(){
		// Rebuilds the map from the edges in two passes and returns false on inconsistency,
		// possibly leaving the map partly updated. The first pass seeds each ordered pair: an edge
		// i->j of [5,10] meeting an edge j->i of [-8,-3] (reversed to [3,8]) becomes [5,8],
		// storing distance[i][j]=8 and distance[j][i]=-5; pairs with no edge either way lose their
		// entries, and each diagonal is set to 0.
		for( TimePoint i : tPoints){
			for( TimePoint j : tPoints){
				if(i.getId()!=j.getId()){
					if(i.getOut(j)!=null){
						Interval inter = new Interval(i.getOut(j).getMinimum(),i.getOut(j).getMaximum());
						if(j.getOut(i)!=null){
							Interval inters =intervalIntersect(inter,new Interval(-j.getOut(i).getMaximum(),-j.getOut(i).getMinimum()));
							// An empty intersection means the two opposite edges contradict each
							// other.
							if(inters.equals(new Interval()))
								return false;
							inter = inters;
						}
						if(distance.get(i.getId())!=null) distance.get(i.getId()).put(j.getId(),inter.stop);
						else{
							HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(j.getId(),inter.stop);
							distance.put(i.getId(),m);
						}
						
						if(distance.get(j.getId())!=null) distance.get(j.getId()).put(i.getId(),-inter.start);
						else{HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(i.getId(),-inter.start);
							distance.put(j.getId(), m);
						}
					}else if(j.getOut(i)!=null){
						Interval inter = new Interval(-j.getOut(i).getMaximum(),-j.getOut(i).getMinimum());
						
						if(distance.get(i.getId())!=null) distance.get(i.getId()).put(j.getId(),inter.stop);
						else{
							HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(j.getId(),inter.stop);
							distance.put(i.getId(), m);
						}
						
						if(distance.get(j.getId())!=null) distance.get(j.getId()).put(i.getId(),-inter.start);
						else{
							HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(i.getId(),-inter.start);
							distance.put(j.getId(), m);
						}			
					}else{
						if(distance.get(i.getId())!=null){
							distance.get(i.getId()).remove(j.getId());
							if(distance.get(i.getId()).isEmpty())
								distance.remove(i.getId());
						}
						if(distance.get(j.getId())!=null){
							distance.get(j.getId()).remove(i.getId());
							if(distance.get(j.getId()).isEmpty())
								distance.remove(j.getId());
						}
					}
				}else {
					if(distance.get(i.getId())!=null) distance.get(i.getId()).put(j.getId(),(long) 0);
					else{ 
						HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(j.getId(),(long) 0);
						distance.put(i.getId(), m);
					}	
				}
			}
		}
		// Floyd-Warshall pass: a missing entry counts as infinite, and a negative diagonal means a
		// negative cycle, so the network is inconsistent. E.g. distance[a][b]=5 and
		// distance[b][a]=-7 give distance[a][a]=-2.
		for( TimePoint k : tPoints){
			for( TimePoint i : tPoints){
				for( TimePoint j : tPoints){
					long temp = Long.MAX_VALUE;
					if(distance.get(i.getId())!=null && distance.get(k.getId())!=null && (distance.get(i.getId()).get(k.getId())!=null && distance.get(k.getId()).get(j.getId())!=null))
						temp = distance.get(i.getId()).get(k.getId()) + distance.get(k.getId()).get(j.getId());
					if(temp != Long.MAX_VALUE && (distance.get(i.getId()).get(j.getId()) == null || distance.get(i.getId()).get(j.getId()) > temp))
						distance.get(i.getId()).put(j.getId(), temp);
					if(i==j && distance.get(i.getId()).get(j.getId()) < 0)
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Takes the larger start and the smaller stop; e.g. [0,10] and [5,20] give [5,10], while [0,3]
	 * and [5,9] return the no-argument Interval that recalculate_Gd treats as empty.
	 */
	private Interval intervalIntersect(Interval a, Interval b){
		Interval ret = new Interval();
		if(a.start > b.start)
			ret.start = a.start;
		else 
			ret.start = b.start;
		if(a.stop > b.stop)
			ret.stop = b.stop;
		else 
			ret.stop = a.stop;
		if(ret.stop < ret.start)
			return new Interval();
		else return ret;
	}

	/**
	 * Incremental update for one new interval [start,stop] on from->to: it first rejects the
	 * interval if it closes a negative cycle with the current opposite distance, then relaxes
	 * every pair through the forward edge of weight stop and the backward edge of weight -start.
	 * E.g. distance[to][from]=-12 and stop 10 give 10-12<0, so it returns false.
	 */
	private boolean propagate(TimePoint from, TimePoint to, Interval i){
		if(distance.get(to.getId()) !=null && distance.get(to.getId()).get(from.getId())!=null && ((i.stop) + distance.get(to.getId()).get(from.getId())) < 0)
			return false;
		if(distance.get(from.getId())!=null && distance.get(from.getId()).get(to.getId())!=null &&((-i.start) + distance.get(from.getId()).get(to.getId())) < 0)
			return false;
		
		System.out.println("-------------------------"+distance);
		
		
		// Each pair u,v becomes min(distance[u][v], distance[u][from] + stop + distance[to][v]);
		// values are only lowered or added, never raised.
		for(TimePoint u : tPoints)
			for(TimePoint v : tPoints){
			long temp = Long.MAX_VALUE;
			if(distance.get(u.getId())!=null && distance.get(u.getId()).get(from.getId())!=null && distance.get(to.getId())!=null && distance.get(to.getId()).get(v.getId())!=null)
				temp = distance.get(u.getId()).get(from.getId()) + i.stop + distance.get(to.getId()).get(v.getId()) ;
			if(temp != Long.MAX_VALUE){
				if(distance.get(u.getId())!=null){
					if(distance.get(u.getId()).get(v.getId())!=null){
						if(distance.get(u.getId()).get(v.getId()) > temp)
							distance.get(u.getId()).put(v.getId(), temp);
					}else
						distance.get(u.getId()).put(v.getId(), temp);
				}else{
					HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(v.getId(), temp); 
					distance.put(u.getId(), m);
				}
			}
		}
		// Second relaxation over the reverse edge to->from of weight -start; it already sees the
		// values lowered by the first loop.
		for(TimePoint u : tPoints)
			for(TimePoint v : tPoints){
				log.trace("Propagate from "+u+" to "+v);
				long temp = Long.MAX_VALUE;
				if(distance.get(u.getId())!=null && distance.get(u.getId()).get(to.getId())!=null && distance.get(from.getId())!=null && distance.get(from.getId()).get(v.getId())!=null)
					temp = distance.get(u.getId()).get(to.getId()) - i.start + distance.get(from.getId()).get(v.getId());
				if(temp != Long.MAX_VALUE){
					if(distance.get(u.getId())!=null){
						if(distance.get(u.getId()).get(v.getId())!=null){
							if(distance.get(u.getId()).get(v.getId()) > temp)
								distance.get(u.getId()).put(v.getId(), temp);
						}else
							distance.get(u.getId()).put(v.getId(), temp);
					}else{
						HashMap<Integer, Long> m = new HashMap<Integer, Long>(); m.put(v.getId(), temp); 
						distance.put(u.getId(), m);
					}
				}
		}
		return true;		
	}

	private boolean cExists(TimePoint from, TimePoint to){
		if(from.getOut(to)!=null) return true;
		return false;
	}

	/**
	 * Returns the bounds stored by the last successful change, relative to the origin.
	 */
	private Interval getTPInterval(TimePoint IDtimePoint){
		return new Interval(IDtimePoint.getLowerBound(), IDtimePoint.getUpperBound());
	}

	private long[] getTPIntervalArray(TimePoint IDtimePoint){
		
		return new long[] { IDtimePoint.getLowerBound(), IDtimePoint.getUpperBound()
		};
	}

	/**
	 * Range of t_B - t_A: lower -distance[B][A], upper distance[A][B]; both entries must exist.
	 */
	private Interval getTPDistance(TimePoint IDtimePointA, TimePoint IDtimePointB){
		return new Interval(-distance.get(IDtimePointB.getId()).get(IDtimePointA.getId()), distance.get(IDtimePointA.getId()).get(IDtimePointB.getId()));
	}

	private long[] getTPDistanceArray(TimePoint IDtimePointA, TimePoint IDtimePointB){
		return new long[] { -distance.get(IDtimePointB.getId()).get(IDtimePointA.getId()), distance.get(IDtimePointA.getId()).get(IDtimePointB.getId()) };
	}

	/**
	 * Shifts the stored relative bounds by O to absolute times, like the TPBound query.
	 */
	@Override
	public long[] getBounds(TimePoint tp1) {
		long[] bounds = getTPIntervalArray(tp1);
		return new long[] { bounds[0]+O, bounds[1]+O };
	}
	

	@Override
	public long[] getDistance(TimePoint tp1, TimePoint tp2) {
		return getTPDistanceArray(tp1, tp2);
	}

	/**
	 * The id-based forms return null in this class.
	 */
	@Override
	public long[] getBounds(int IDtimePoint) {
		return null;
	}

	@Override
	public long[] getDistance(int IDtimePoint1, int IDtimePoint2) {
		return null;
	}

}
