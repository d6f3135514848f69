package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a medium scale problem, which is set of elements,
 * assertions, meta assertions defined in with a hierarchical structure. Each
 * reasoner can instantiate its own problem when this is asked by a searching
 * algorithm, or normally by the problem monitor utility during the export.
 * 
 * A model for a problem of the same reasoner type can be retrieved by using the
 * particular builder interface
 * 
 * Value management is also allowed by looking up the internal value table inside the elements.
 * 
 *
 */

public class Problem {
	/**
	 * The reasoner associated to this problem
	 */
	public Reasoner r;

	/**
	 * The identifier of the problem. It can be used by external entities. It
	 * can be simply the problem searching algorithm name, or an id to
	 * distinguish changes in the problems reasoners through a state
	 * 
	 * By default it is built from the Reasoner name
	 */
	public Object identifier;

	/**
	 * A label ass sociated to this problem for classification purpose (e.g. DB
	 * management)
	 */
	public String label = null;

	/**
	 * The export policy of this problem
	 */
	public ProblemExportPolicy policy = null;

	public List<Element> elements = new ArrayList<Element>();

	public List<Assertion> assertions = new ArrayList<Assertion>();

	public List<MetaAssertion> meta_assertions = new ArrayList<MetaAssertion>();

	/**
	 * The subproblems
	 */
	public List<Problem> sub_problems = new ArrayList<Problem>();

	/**
	 * The next id to be assigned to a new element created inside this problem
	 */
	public int counter_elements = 0;

	/**
	 * The next id to be assigned to a new assertion created inside this problem
	 */
	public int counter_assertions = 0;

	/**
	 * The next id to be assigned to a new meta assertion created inside this
	 * problem
	 */
	public int counter_meta_assertions = 0;

	/**
	 * The matching of the source ids on the target ids, mapping source i in
	 * reasoner memory to the new ones in the problem
	 */
	public Map<Integer, Integer> elements_matching = new HashMap<Integer, Integer>();

	/**
	 * The matching of the source ids on the target ids, mapping source i in
	 * reasoner memory to the new ones in the problem
	 */
	public Map<Integer, Integer> assertions_matching = new HashMap<Integer, Integer>();

	/**
	 * The matching of the source ids on the target ids, mapping source i in
	 * reasoner memory to the new ones in the problem
	 */
	public Map<Integer, Integer> meta_assertions_matching = new HashMap<Integer, Integer>();

	/**
	 * Table of elements contained in this problem to be used to store
	 * automatically values associated to certain elements declared in this
	 * problem.
	 * 
	 * Note: the elements for which the value assignment will be carried
	 * out need to be retrieved directly by the Problem.
	 */
	public Map<Integer, Element> element_table = new HashMap<Integer, Element>();

	/**
	 * Table of elements assertions in this problem to be used to retrieve some assertions directly.
	 */
	public Map<Integer, Assertion> assertion_table = new HashMap<Integer, Assertion>();

	/**
	 * Table of elements meta assertions in this problem to be used to retrieve some meta assertions directly.
	 */
	public Map<Integer, MetaAssertion> meta_assertion_table = new HashMap<Integer, MetaAssertion>();

	/**
	 * In this table, subproblems can store the reasoner target to which they have been assigned
	 */
	public Map<Reasoner, Problem> sub_problems_table = null;

	/**
	 * Creates an instance of Problem compliant with this reasoner
	 * implementation
	 */
	public Problem(Reasoner r) {
		this.r = r;
		if (r != null) {
			this.identifier = "Problem for " + r.getName();
		}
	}

	/**
	 * @return the Reasoner associated to this problem
	 */
	public Reasoner getReasoner() {
		return r;
	}

	/**
	 * @param r
	 *            the Reasoner to be associated to this problem
	 */
	public void setReasoner(Reasoner r) {
		this.r = r;
	}

	/**
	 * @return the identifier of the problem
	 */
	public Object getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the identifier of the problem
	 */
	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the problem elements
	 */
	public List<Element> getElements() {
		return elements;
	}

	/**
	 * @param elements
	 *            the problem elements
	 */
	public void setElements(List<Element> elements) {
		this.elements = elements;
	}

	/**
	 * @param elements
	 *            the problem elements
	 */
	public void setElements(Element[] elements) {
		this.elements = new ArrayList<Element>();
		for (Element a : elements)
			this.elements.add(a);
	}

	/**
	 * @return the problem assertions
	 */
	public List<Assertion> getAssertions() {
		return assertions;
	}

	/**
	 * @param assertions
	 *            the problem assertions
	 */
	public void setAssertions(List<Assertion> assertions) {
		this.assertions = assertions;
	}

	/**
	 * @param assertions
	 *            the problem assertions
	 */
	public void setAssertions(Assertion[] assertions) {
		this.assertions = new ArrayList<Assertion>();
		for (Assertion a : assertions)
			this.assertions.add(a);
	}

	/**
	 * @return the problem meta_assertions
	 */
	public List<MetaAssertion> getMetaAssertions() {
		return meta_assertions;
	}

	/**
	 * @param meta_assertions
	 *            the problem meta_assertions
	 */
	public void setMetaAssertions(List<MetaAssertion> meta_assertions) {
		this.meta_assertions = meta_assertions;
	}

	/**
	 * @param meta_assertions
	 *            the problem meta_assertions
	 */
	public void setMetaAssertions(MetaAssertion[] meta_assertions) {
		this.meta_assertions = new ArrayList<MetaAssertion>();
		for (MetaAssertion a : meta_assertions)
			this.meta_assertions.add(a);
	}

	/**
	 * @return the problem sub_problems
	 */
	public List<Problem> getSubProblems() {
		return sub_problems;
	}

	/**
	 * @param sub_problems
	 *            the problem sub_problems
	 */
	public void setSubProblems(List<Problem> sub_problems) {
		this.sub_problems = sub_problems;
	}

	/**
	 * @return the matching of the source ids on the target ids
	 */
	public Map<Integer, Integer> getElementsMatching() {
		return elements_matching;
	}

	/**
	 * Matching source and target ids for elements. e.g. (4,1): the id = 4 in the source reasoner corresponds to id = 1 in this problem (def.
	 * reasoner)
	 * 
	 * @param elements_matching
	 *            the matching selction
	 */
	public void setElementsMatching(Map<Integer, Integer> elements_matching) {
		this.elements_matching = elements_matching;
	}

	/**
	 * @return the matching of the source ids on the target ids
	 */
	public Map<Integer, Integer> getAssertionsMatching() {
		return assertions_matching;
	}

	/**
	 * Matching source and target ids for assertions. e.g. (4,1): the id = 4 in the source reasoner corresponds to id = 1 in this problem (def.
	 * reasoner)
	 * 
	 * @param assertions_matching
	 *            the matching selction
	 */
	public void setAssertionsMatching(Map<Integer, Integer> assertions_matching) {
		this.assertions_matching = assertions_matching;
	}

	/**
	 * @return the matching of the source ids on the target ids
	 */
	public Map<Integer, Integer> getMetaAssertionsMatching() {
		return meta_assertions_matching;
	}

	/**
	 * Matching source and target ids for meta assertions. e.g. (4,1): the id = 4 in the source reasoner corresponds to id = 1 in this problem
	 * (def. reasoner)
	 * 
	 * @param metaassertions_matching
	 *            the matching selction
	 */
	public void setMetaAssertionsMatching(Map<Integer, Integer> metaassertions_matching) {
		this.meta_assertions_matching = metaassertions_matching;
	}

	public String toString() {
		String s = new String("\nProblem - Id = " + identifier);
		if (r != null)
			s += (" Reasoner Id: " + r.getId() + " \n");
		else
			s += (" \n");
		s += ("Label : " + label + " \n");
		// Elements
		s += (" #Elements: " + elements.size() + "\n");
		for (int i = 0; i < elements.size(); i++) {
			s += ("\t" + elements.get(i).toShortString());
			s += ("\n");
		}
		// Assertions
		s += (" #Assertions: " + assertions.size() + "\n");
		for (int i = 0; i < assertions.size(); i++) {
			s += ("\t" + assertions.get(i).toShortString());
			s += ("\n");
		}
		// Meta Assertions
		s += (" #MetaAssertions: " + meta_assertions.size() + "\n");
		for (int i = 0; i < meta_assertions.size(); i++) {
			s += ("\t" + meta_assertions.get(i).toShortString());
			s += ("\n");
		}
		// Sub Problems
		s += (" #Sub Problems: " + sub_problems.size() + "\n");

		s += (" Elements Id Matching: " + elements_matching + "\n");
		s += (" Assertions Id Matching: " + assertions_matching + "\n");
		s += (" Meta Assertions Id Matching: " + meta_assertions_matching + "\n");
		for (int i = 0; i < sub_problems.size(); i++)
			s += "\t" + sub_problems.get(i);

		return s;
	}

}
