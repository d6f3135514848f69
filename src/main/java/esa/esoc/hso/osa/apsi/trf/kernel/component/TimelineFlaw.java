/*
 * Base of every flaw a component detects on one of its timelines: the extraction flaw, the state
 * variable gap, value and duration flaws and the resource overflow and underflow flaws. It keeps
 * the timeline the flaw refers to; subclasses set it in their constructors.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * Class representing a flaw detected on a component timeline. The flaw
 * also contains the reference to the timeline to which it refers.
 */
public abstract class TimelineFlaw extends Flaw {

	/**
	 * The timeline to which the flaw refers
	 */
	protected Timeline tl;

	/**
	 * Constructor.
	 *
	 * @param r		the component that detected the flaw
	 * @param type	the type of the flaw
	 */
	public TimelineFlaw(Reasoner r, IFlawType type) {
		super(r, type);
	}

	/**
	 * Get the timeline to which the flaw refers.
	 *
	 * @return The timeline.
	 */
	public Timeline getTl() {
		return tl;
	}
}
