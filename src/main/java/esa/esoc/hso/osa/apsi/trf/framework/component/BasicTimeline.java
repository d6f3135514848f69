/*
 * Base of the timelines a BasicComponent extracts (time-fix and time-flexible). Besides the kernel
 * Timeline contract it keeps what an extraction leaves behind: the elements created for the
 * timeline, deleted when the timeline is disposed, and the relations the extraction posted. The
 * component snapshots both before re-extracting, resets them, and diffs the new sets against the
 * snapshot to delete what is no longer produced. It also says whether decisions may be added to or
 * retracted from the timeline, which the component checks when protect_execution is on.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * BasicTimeline
 * </p>
 * <p>
 * Base implementation of the timelines handled by a {@link BasicComponent}: it
 * records the elements and the relations produced by the timeline extraction.
 * </p>
 */
public abstract class BasicTimeline extends Timeline {

	/**
	 * True when the timeline takes part in the flexible (time-point based)
	 * reasoning; time-fix timelines clear it.
	 */
	protected boolean active = false;

	/**
	 * Elements created by the extraction of this timeline, to be deleted when
	 * the timeline is disposed or re-extracted without them.
	 */
	protected ArrayList<Element> toBeDeletedWhenDisposed = new ArrayList<Element>();

	/**
	 * Relations posted by the extraction of this timeline.
	 */
	protected ArrayList<MetaAssertion> fromTimelineExtraction = new ArrayList<MetaAssertion>();

	/**
	 * Creates an empty timeline owned by the reasoner c.
	 */
	public BasicTimeline(Reasoner c, int id) {
		super(c, id);
	}

	/**
	 * Timeline factory constructor (no reasoner), used by the export.
	 */
	public BasicTimeline(int id, String label, Map<Class<?>, Object> specific_knowledge,
			Map<String, Object> parametric_specific_knowledge, IElementType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
	}

	/**
	 * Sets the value holding between transition index and the next one.
	 *
	 * @param index the transition index
	 * @param value the value
	 */
	public abstract void setValueAt(int index, BasicValue value);

	/**
	 * A decision may be added to the timeline unless it is constant and
	 * already extracted: such a timeline is never extracted again, so the new
	 * decision would not show on it.
	 *
	 * @return true if a decision can be added on the timeline
	 */
	public boolean canAdd() {
		return !(isConstant() && isExtracted());
	}

	/**
	 * A decision may be retracted from the timeline under the same condition
	 * as {@link #canAdd()}.
	 *
	 * @return true if a decision can be retracted from the timeline
	 */
	public boolean canRetract() {
		return !(isConstant() && isExtracted());
	}

	@Override
	public ArrayList<MetaAssertion> getTimelineExtractionRelations() {
		return fromTimelineExtraction;
	}

	@Override
	public ArrayList<Element> getTimelineExtractionElements() {
		return toBeDeletedWhenDisposed;
	}

	@Override
	public Element[] getElementsToBeDeleted() {
		if (toBeDeletedWhenDisposed.isEmpty())
			return null;
		return toBeDeletedWhenDisposed.toArray(new Element[toBeDeletedWhenDisposed.size()]);
	}

	/**
	 * Records a relation posted while extracting the timeline.
	 */
	public void addTimelineExtractionRelations(MetaAssertion relation) {
		if (!fromTimelineExtraction.contains(relation))
			fromTimelineExtraction.add(relation);
	}

	/**
	 * Records an element created while extracting the timeline.
	 */
	public void addElementsToBeDeletedWhenDisposed(Element element) {
		if (!toBeDeletedWhenDisposed.contains(element))
			toBeDeletedWhenDisposed.add(element);
	}

	/**
	 * Starts a new list of extraction elements; a list previously returned by
	 * {@link #getTimelineExtractionElements()} is left untouched.
	 */
	public void resetElementsToBeDeletedWhenDisposed() {
		toBeDeletedWhenDisposed = new ArrayList<Element>();
	}

	/**
	 * Starts a new list of extraction relations; a list previously returned by
	 * {@link #getTimelineExtractionRelations()} is left untouched.
	 */
	public void resetTimelineExtractionRelations() {
		fromTimelineExtraction = new ArrayList<MetaAssertion>();
	}
}
