/*
 * Per-node application knowledge that records the indices of solutions removed from a node and
 * prints them.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import java.util.ArrayList;
import java.util.List;

public class ApplicationSpecificKnowledge implements Cloneable {

	Application application;
	protected List <Integer> removed_solutions = new ArrayList<Integer>();
	
	public ApplicationSpecificKnowledge(Application a) {
		super();
		application = a;
	}
	
	public void addRemovedSolution(int i) {
		this.removed_solutions.add(i);
	}
	
	@Override
	public String toString() {
		// Prints the count, then the indices separated by spaces in braces; the opening brace is
		// added only when the list is non-empty.
		String s = new String("Removed Solutions from this node: " + removed_solutions.size());
		
		if (!removed_solutions.isEmpty())
			s += "{ ";
			
		for (Integer i :removed_solutions) {
			s += i + " ";
		}
		
		if (!removed_solutions.isEmpty())
			s += "}";
		
		return s;
	}


	public String getShortRepresentation() {
		
		String s = new String("<NONE>");
		
		return s;
	}
	
}
