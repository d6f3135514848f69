package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.Map;

/**
 * This interface can be used by any solution that a reasoner offers to a
 * specific problem. This is done using the problem id,by checking all the
 * Elements provided by the problem and related id to be retrieved.
 *
 *
 */
public interface IProblemSolution {
	public Object getValue(Element e);
	
	public Object getValue(int id);
	
	public boolean hasMore();
	
	public Map<Integer, Object> getValues();

	public String prettyPrint(Reasoner problem_reasoner);

	public String prettyPrint(Reasoner problem_reasoner, Integer level);

}
