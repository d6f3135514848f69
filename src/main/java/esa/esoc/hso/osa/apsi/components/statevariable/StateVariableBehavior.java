package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * <p>
 * <b>Title:</b> StateVariableBehavior.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> The state variable behavior.
 * </p>
 */
public class StateVariableBehavior extends PiecewiseConstantBehavior {

	
	@Override
	public String prettyPrint(Reasoner r) {

		// 4.1 - Find maximum length among all value labels
		int lengths = -1;
		for (int i = 0; i < pulses.size(); i++) { 
			String value_string = ((Component)r).prettyPrintBehaviorValue(values.get(i));
			lengths = Math.max(value_string.length(), lengths);
		}
		lengths = Math.max(5, lengths); // everything must have at least 5 characters (the length of title)

		// 4.2 - Define output format
		String formats = new String("%1$-10s %2$" + lengths + "s %3$-9s \n");

		// 4.3 - Print the behavior header
		String s = new String("Behavior of Timeline: " + r.getElement(timeline_id).getLabel() + "\n");
		s += String.format(formats, "Time", "Value", "Reference");

		// 4.4 - Print the behavior delimiter
		s += "-------------";
		for (int k = 0; k < lengths; k++)
			s += "-";
		s += "--------------\n";

		// 4.5 - Print the timeline
		for (int i = 0; i < pulses.size(); i++) {
			
			// Create StateVariable references string
			String s_ref = new String();
			int[] t = timeline_transitions.get(i);
			if (t.length > 0) {
				s_ref += "[";
				for (int k = 0; k < t.length - 1; k++) { 
					s_ref += (t[k] + ","); 
				}
				s_ref += t[t.length - 1] + "]";
			}
			
			// Pretty print
			String value_string = ((Component)r).prettyPrintBehaviorValue(values.get(i));
			s += String.format(formats, new String("[" + ((Component)r).getTemporalModule().formatTimeStamp(pulses.get(i)) + "]"), 
							   value_string, s_ref);
		}

		return s;
	}

}
