/*
 * Holds a reasoner's answer in one of two forms: maps keyed by element id (values, plus labels and
 * type names that setValues reads from the reasoner's elements), or an exported Problem whose
 * assertions carry the result. The maps start null and are created only by setValues or setValue,
 * so the id-based getters need one of those calls first. The reasoner r turns ids into elements
 * for labels, types, super-id lookups and printing.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class defines the concept of a solution to a problem, encoded by a reasoner.
 * The solution is internally defined by a map that associates to the ids of every internal
 * variable its actual value. The solution can be exported to an external reasoner in the form of a
 * set of flexible problem. In this case a fix solution become a set of constant assertion while a
 * flexible solution (like a range) became a set of flexible assertions. In this case the solution
 * map is not used.
 * 
 *
 */
public class Solution implements IProblemSolution {

	// The internal solution of the reasoner (id of the variable - value of the variable).
	public Map<Integer, Object> values = null;

	// Solution labels
	public Map<Integer, String> labels = null;

	// Solution types
	public Map<Integer, String> type = null;

	// Solution problem
	public Problem solution = null;

	// The reasoner
	public Reasoner r;

	// Identifier of the solution
	public Object identifier;

	/**
	 *
	 * @param r Reasoner
	 */
	public Solution(Reasoner r) {
		this.r = r;
		// The reasoner must not be null, since its name builds the default identifier; that
		// identifier appears in toString only after r has been cleared.
		this.identifier = "Solution for " + r.getName();
	}

	/**
	 *
	 * @return Reasoner
	 */
	public Reasoner getReasoner() {
		return r;
	}

	/**
	 *
	 * @param r Reasoner
	 */
	public void setReasoner(Reasoner r) {
		this.r = r;
	}

	/**
	 * Gets the solution identifier.
	 * @return Object The identifier of the solution
	 */
	public Object getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the solution identifier.
	 * @param identifier Object The identifier of the solution
	 */
	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}

	public String toString() {
		String s = null;
		// With a reasoner attached, the header names it; without one, the solution is printed as
		// exported and labelled by its identifier.
		if (r != null)
			s = new String(r.getName() + " Solution:\n");
		else
			s = new String(identifier + " - Exported Solution:");

		// The value map takes precedence over the exported Problem, so the FIX or FLEXIBLE tag
		// appears only while values is null. A Problem with no assertions prints as FIX, and any
		// assertion makes it FLEXIBLE.
		if (values != null) {
			s += " INTERNAL\n";
			for (Integer te : values.keySet()) {
				if (r != null)
					s += r.getElement(te) + " --> ";
				else
					s += te + " --> ";
				Object val = values.get(te);
				if (r != null)
					s += r.prettyPrintSolutionValue(te, val);
				else
					s += val;
				s += "\n";
			}
		}
		else if (solution != null) {
			if (solution.getAssertions().isEmpty())
				s += " FIX\n";
			else
				s += " FLEXIBLE\n";
			s += solution;
		}
		return s;
	}

	/**
	 * Set the internal solution values.
	 * @param values The map that associates to the ids of every internal variable its actual value.
	 */
	public void setValues(Map<Integer, Object> values) {
		// Merges into the existing maps rather than replacing them: ids stored earlier and absent
		// from the argument keep their value, label and type.
		if (this.values == null)
			this.values = new HashMap<Integer, Object>();

		if (labels == null)
			labels = new HashMap<Integer, String> ();

		if (type == null)
			type = new HashMap<Integer, String> ();

		// Store value, label and type name of every element of the solution
		Iterator<Integer> e = values.keySet().iterator();
		while (e.hasNext()) {
			Integer id = e.next();
			// Each id must resolve through the attached reasoner. Its label and type name are read
			// at this call and stored alongside the value.
			Element el = r.getElement(id);
			this.values.put(id, values.get(id));
			labels.put(id, el.getLabel());
			type.put(id, el.getType().getName());
		}
	}

	/**
	 * Replaces the label map by reference, discarding the labels recorded by setValues.
	 */
	public void setLabels(Map<Integer, String> labels) {
		this.labels = labels;
	}

	public void setTypes(Map<Integer, String> types) {
		this.type = types;
	}

	/**
	 * Records only the value; no label or type is stored for the id.
	 */
	public void setValue(Integer id, Object value) {
		if (values == null)
			values = new HashMap<Integer, Object>();
		values.put(id, value);
	}

	// Get the internal value of an element by the id of the element
	public Object getValue(int elementId) {
		return values.get(elementId);
	}

	// Get the internal value of an existing sub problem element by the id
	// of its super element.
	public Object getValueSuperId(int super_elementId) {
		// Maps a super-problem id to the matching sub-problem element through r.getEntity, then
		// looks the value up under that element's own id.
		return values.get(r.getEntity(super_elementId).getId());
	}

	// Get the label of an existing sub problem element by the id of its super element.
	public String getLabelSuperId(int super_elementId){
		return labels.get(r.getEntity(super_elementId).getId());
	}

	// Get the label of an element by the id of the element.
	public String getLabel(int elementId) {
		return labels.get(elementId);
	}

	// Get the type name of an element by the id of the element.
	public Object getType(int elementId) {
		return type.get(elementId);
	}

	//Get the internal map.
	public Map<Integer, Object> getValues() {
		return values;
	}

	// Get the internal value of an element.
	public Object getValue(Element e) {
		return values.get(e.getId());
	}

	public Problem getSolution() {
		return solution;
	}

	public void setSolution(Problem solution) {
		this.solution = solution;
	}

	public boolean hasMore() {
		return false;
	}

	public String prettyPrint(Reasoner r) {
		return toString();
	}

	/**
	 * Uses the solution's own reasoner, not the parameter, and returns null when no reasoner is
	 * attached or the id resolves to no element.
	 */
	public String prettyPrint(Reasoner r, Integer i) {
		if (this.r != null && this.r.getElement(i) != null)
			return this.r.getElement(i).toString();
		return null;
	}
}
