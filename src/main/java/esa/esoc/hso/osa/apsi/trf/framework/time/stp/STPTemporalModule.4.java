/*
 * Keeps a temporal database on top of an STP solver. It holds the origin and horizon, wires newly
 * created temporal elements into the solver or gives them bound instants, and turns assertions
 * into simple distance constraints that are posted to or removed from the solver. An assertion is
 * mirrored in the Assertions list only when the solver call succeeds and the caller asks for it.
 * Elements 0 and 1 serve as source and sink. The instantiateElements methods rebuild a template
 * list of elements as fresh elements of this module, creating each kind in one batch, and toString
 * dumps the settings, the elements, the assertions and the solver.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STPTemporalModule extends TRFTemporalModule 
   implements Cloneable {

    /**
     * The log level also shapes toString: derived elements and assertions are listed only when
     * debug logging is enabled.
     */
    public Logger log = LoggerFactory.getLogger(this.getClass());

    //Horizon
    private long H;

    //Origin
    private long O;

    //Maximum number of time points in the network
    private int num_tp;

    //underlying STP solver
    public STPSolver solver;		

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
}
