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
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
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
import java.util.List;
import java.util.Map;

public class STPTemporalModule extends TRFTemporalModule implements Cloneable {
	/**
	 * Solver holding the time points, queried by getDistance and getBounds for the bounds of
	 * non-constant instants.
	 */
	public STPSolver solver;
	/** Assertions used for solution extraction */
	private Assertion[] solutionExtractionConstraints=null;
	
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

}
