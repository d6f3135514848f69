/*
 * Base of the decisions of the framework components (state variable value choices, resource
 * activities and allocations). On top of the kernel decision it records the elements (e.g. the
 * parametric duration bounds) and the relations (e.g. the value duration constraint) the component
 * created for the decision, so that deleting the decision deletes them too, and so that the
 * component can tell the decision's own relations from foreign ones referring to it.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.ArrayList;
import java.util.Map;

/**
 * Decision of a {@link BasicComponent}: a component decision owning the
 * elements and relations created for it by the component.
 */
public abstract class BasicComponentDecision extends ComponentDecision {

	/**
	 * Elements created for this decision, deleted with it
	 */
	protected ArrayList<Element> elements = new ArrayList<Element>();

	/**
	 * Relations created for this decision, deleted with it
	 */
	protected ArrayList<MetaAssertion> relations = new ArrayList<MetaAssertion>();

	public BasicComponentDecision(Reasoner c, int id) {
		super(c, id);
	}

	public BasicComponentDecision(int id, String label, Map<Class<?>, Object> specific_knowledge,
			Map<String, Object> parametric_specific_knowledge, IAssertionType type,
			TemporalElement element, Value value) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type, element, value);
	}

	/**
	 * @return the elements owned by this decision
	 */
	public ArrayList<Element> getElements() {
		return elements;
	}

	/**
	 * Records an element owned by this decision (added once).
	 */
	public void addElement(Element e) {
		if (!elements.contains(e))
			elements.add(e);
	}

	/**
	 * @return the relations owned by this decision
	 */
	public ArrayList<MetaAssertion> getRelations() {
		return relations;
	}

	/**
	 * Records a relation owned by this decision (added once).
	 */
	public void addRelation(MetaAssertion r) {
		if (!relations.contains(r))
			relations.add(r);
	}

	@Override
	public Element[] getChildrenElements() {
		if (elements.isEmpty())
			return null;
		return elements.toArray(new Element[elements.size()]);
	}

	@Override
	public MetaAssertion[] getChildrenMetaAssertions() {
		if (relations.isEmpty())
			return null;
		return relations.toArray(new MetaAssertion[relations.size()]);
	}
}
