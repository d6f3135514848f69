/*
 * Serves as the base for resource components. It adds ResourceFlawType to the component's flaw
 * types and marks some latest-start timelines with the LSTA time type. It never unifies two
 * decisions. computeBehaviors turns a piecewise-constant pattern over a timeline into
 * ResourceProfile behaviours. Depending on the requested type, it returns a lower and upper bound
 * pair, one profile per combination of possible values, or the values fixed by a solution.
 * get_permutations builds the combinations that the values case enumerates.
 */
package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Resource extends BasicComponent
{

	public Resource(DomainManager domain,
					Class<?>[] taTypes,
					Class<?>[] aqTypes,
					Class<?> cfTypes) 
	{
		super(domain, 
				null, 
				taTypes, 
				null, 
				aqTypes, 
				cfTypes);
		
		// Extends any flaw types already set by the superclass constructor instead of replacing
		// them. For example, [A, B] becomes [A, B, ResourceFlawType].
		if(flawEnumeration != null) // in case subclasses add more types of flaws
		{
			Class<?>[] newFlawEnum = Arrays.copyOf(flawEnumeration, flawEnumeration.length+1);
			newFlawEnum[flawEnumeration.length] = ResourceFlawType.class;
			flawEnumeration = newFlawEnum;
		}
		else
			flawEnumeration = new Class[]{ResourceFlawType.class};
	}
	
	@Override
	protected void finalizeElementFactory(Element... elements) 
	{
		for (Element e : elements) 
		{
			if (e instanceof TimeFixTimeline) 
			{
				// Only fix timelines of type FIX_LST, LST_MAX_CONSUMPTION or LST_MIN_CONSUMPTION
				// are switched to LSTA; all other elements are left unchanged.
				if (e.getType().equals(DefaultTimelineExtractionProcedure.FIX_LST) || 
					e.getType().equals(ResourceTimelineExtractionProcedure.LST_MAX_CONSUMPTION) ||
					e.getType().equals(ResourceTimelineExtractionProcedure.LST_MIN_CONSUMPTION)) 
				{
					((TimeFixTimeline) e).setTimeType(TimeFixTimeline.LSTA);
				}
			}
		}
	}

	@Override
	public boolean checkCanBeUnified(ComponentDecision decision_1, ComponentDecision decision_2) 
	{
		// Resource decisions are never reported as unifiable, and canBeUnified below returns null.
		return false;
	}

	@Override
	public List<Relation> canBeUnified(ComponentDecision decision_1, ComponentDecision decision_2, boolean oriented) 
	{
		return null;
	}

	@Override
	protected Behavior[] computeBehaviors(Timeline tl, Behavior pattern, int type, IProblemSolution solution) 
	{
		// Returns two profiles in the order {lower, upper}. For pulse k, the timeline value is
		// found through the last index in its reference array: references [2, 5] read
		// tl_values.get(5).
		if (type == EST_LB_UB || type == LST_LB_UB)
		{
			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior)pattern).getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior)pattern).getReferences();

			List<Value> tl_values = tl.getValues();

			ResourceProfile beh_lb = new ResourceProfile();
			ResourceProfile beh_ub = new ResourceProfile();

			// With no elements to delete, every referenced value is cast to GroundResourceLevel,
			// and the two profiles come out identical.
			if (((BasicTimeline) tl).getElementsToBeDeleted() == null) 
			{
				for (int k = 0 ; k < pattern_pulses.size() ; k++) 
				{
					beh_lb.add(pattern_pulses.get(k), ((GroundResourceLevel) tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length - 1])).getAmount(), ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
					beh_ub.add(pattern_pulses.get(k), ((GroundResourceLevel) tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length - 1])).getAmount(), ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
				}
			}
			else 
			{
				for (int k = 0 ; k < pattern_pulses.size() ; k++) 
				{
					Value val = tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length - 1]);
					// Both bounds stay 0 when the value is neither Numeric nor AssignableObject.
					int value_lb = 0;
					int value_ub = 0;
					if (val instanceof GroundResourceLevel) 
					{
						value_lb = ((GroundResourceLevel) val).getAmount();
						value_ub = ((GroundResourceLevel) val).getAmount();
					}
					else 
					{
						Data d = ((ResourceLevel) val).getValue();
						if (d instanceof Numeric) 
						{
							Numeric n = ((Numeric) ((ResourceLevel) val).getValue());
							// Asks the parameter reasoner for the current bounds of the numeric
							// parameter and casts both ends to Integer.
							DataBounds bounds = (DataBounds) parameterReasoner.createElementQuery("BOUNDS");
							bounds.setData(n);
							parameterReasoner.askQuery(bounds);
							value_lb = (Integer) bounds.getLb();
							value_ub = (Integer) bounds.getUb();
						}
						if (d instanceof AssignableObject) 
						{
							// An external function must already hold an Integer. Its value then
							// serves as both the lower and the upper bound.
							if (d.getValue() == null)
								throw new ComponentRuntimeException("Timeline Solution Extraction. Unassigned external function to " + d);
							else if (!(d.getValue() instanceof Integer))
								throw new ComponentRuntimeException("Timeline Solution Extraction. Wrong external function return type to " + d + ". Must be an Integer.");
							else 
							{
								Integer bounds = (Integer) ((AssignableObject) d).getValue();
								value_lb = bounds;
								value_ub = bounds;
							}
						}
					}
					
					beh_lb.add(pattern_pulses.get(k), value_lb, ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
					beh_ub.add(pattern_pulses.get(k), value_ub, ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
				}
			}

			return new Behavior[] {beh_lb, beh_ub};
		}
		else if (type == EST_VALUES || type == LST_VALUES)
		{
			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern).getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior) pattern).getReferences();
			List<Value> tl_values = tl.getValues();

			// case in which every value is assigned
			if (((BasicTimeline) tl).getElementsToBeDeleted() == null) 
			{
				// retrieve values to be given to ResourceProfile class
				ResourceProfile behavior = new ResourceProfile();
				for (int k = 0 ; k < pattern_pulses.size() ; k++) 
				{
					behavior.add(pattern_pulses.get(k), ((GroundResourceLevel) tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length - 1])).getAmount(), ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
				}
				return new Behavior[] {behavior};
			}

			// This is complex. The maximum number of possible behaviors are, actually, all the combination of the values of the vars to be deleted.
			else
			{
				// I count the possible values for each symbolic consumptions to be deleted
				Element[] pars = ((BasicTimeline) tl).getElementsToBeDeleted();
				// Builds one row per element to be deleted, holding every value that the data
				// manager's VALUES query yields for it.
				Integer[][] values_parameters = new Integer[pars.length][];
				DataValues dataQuery = (DataValues) domainManager.getDataManager().createElementQuery("VALUES");
				for(int i=0; i<pars.length; i++)
				{			
					dataQuery.setData((Data)pars[i]);
					domainManager.getDataManager().askQuery(dataQuery);
					ArrayList<Integer> values = new ArrayList<Integer>();
					Iterator<?> iterator = dataQuery.getIterator();
					while(iterator.hasNext())
						values.add((Integer) iterator.next());
					values_parameters[i] = values.toArray(new Integer[values.size()]);
				}

				// I prepare the ground to obtain the different combinations of values for the amount parameters
				ArrayList<ArrayList<?>> combinations = new ArrayList<ArrayList<?>>();
				// Fills combinations with the cartesian product of the rows. Rows [1, 2] and [5]
				// give [1, 5] and [2, 5], so the profile count is the product of the row lengths,
				// and any empty row gives none.
				get_permutations(values_parameters, 0, new ArrayList<Integer>(), combinations);

				ResourceProfile[] new_behs = new ResourceProfile[combinations.size()];

				for(int i=0; i<combinations.size(); i++)
				{
					new_behs[i] = new ResourceProfile();
					ResourceProfile beh = new_behs[i];
					// counter moves through one combination, and each pulse with a non-ground
					// value takes the next entry in pulse order.
					int counter = 0;
					for (int k = 0 ; k < pattern_pulses.size() ; k++) 
					{
						int[] tl_indexes = ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k);
						int tl_reference = tl_indexes[tl_indexes.length-1];
						if (tl_values.get(tl_reference) instanceof GroundResourceLevel) 
						{
							beh.add(pattern_pulses.get(k), ((GroundResourceLevel) tl_values.get(tl_reference)).getAmount(), ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
						} 
						else 
						{
							// If combination i holds fewer entries than there are non-ground
							// pulses, get(counter) throws IndexOutOfBoundsException.
							beh.add(pattern_pulses.get(k), (Integer) combinations.get(i).get(counter), ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
							counter++;
						}
					}
				}
				return new_behs;
			}
		}
		else if (type == SOLUTION_POLICY)
		{
			// Builds one profile from a solution. Numeric levels take the value the solution
			// assigns, and external functions must hold an Integer.
			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior)pattern).getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior)pattern).getReferences();

			List<Value> tl_values = tl.getValues();

			ResourceProfile behavior = new ResourceProfile();

			if (((BasicTimeline) tl).getElementsToBeDeleted() == null) 
			{
				for (int k = 0 ; k < pattern_pulses.size() ; k++) 
				{
					behavior.add(pattern_pulses.get(k), ((GroundResourceLevel) tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length - 1])).getAmount(), ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
				}
			}
			else 
			{
				for (int k = 0 ; k < pattern_pulses.size() ; k++) 
				{
					Value val = tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length - 1]);
					// Stays 0 when the value is neither Numeric nor AssignableObject.
					int value_par = 0;

					if (val instanceof GroundResourceLevel) 
						value_par = ((GroundResourceLevel) val).getAmount();
					else 
					{
						Data d = ((ResourceLevel)val).getValue();
						if (d instanceof Numeric) 
						{
							Numeric n = ((Numeric) ((ResourceLevel) val).getValue());
							// The value assigned in the solution is cast to Integer, so a
							// non-integer assignment throws ClassCastException.
							value_par = (Integer) solution.getValue(n);
						}
						if (d instanceof AssignableObject) 
						{
							if (d.getValue() == null)
							{
								throw new ComponentRuntimeException("Timeline Solution Extraction. Unassigned external function to " + d);
							}
							else if (!(d.getValue() instanceof Integer))
							{
								throw new ComponentRuntimeException("Timeline Solution Extraction. Wrong external function return type to " + d + ". Must be an Integer.");
							}
							else 
								value_par = (Integer)d.getValue();

						}
					}
					behavior.add(pattern_pulses.get(k), value_par, ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));
				}
			}
			return new Behavior[] {behavior};
		}
		else
			return null;
	}
	
	/**
	 * Walks the rows depth-first, appending one choice per row. When all rows are filled, it
	 * stores a clone, because output is reused and shrunk again on the way back. A zero-row array
	 * yields one empty combination.
	 */
	protected static void get_permutations(Integer[][] array, int index, ArrayList<Integer> output, ArrayList<ArrayList<?>> ret)
	{
		if(index == array.length)
			ret.add((ArrayList<?>) output.clone());
		else
			for(int i = 0; i < array[index].length; i++)
			{
				output.add(array[index][i]);
				get_permutations(array, index + 1, output, ret);
				// Removing the last choice restores output for the next sibling branch. Without
				// it, entries from earlier branches would pile up.
				output.remove(output.size()-1);
			}
	}
}
