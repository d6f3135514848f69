/*
 * Base of the values the framework components put on their timelines (state variable values,
 * resource levels). It adds the optional flag, set by the timeline extraction on values lying
 * between two transitions that may coincide, and the neutral value of the value's kind.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;

/**
 * Value of a {@link BasicTimeline}.
 */
public abstract class BasicValue extends Value {

	/**
	 * True if the value may vanish, i.e. the transitions delimiting it may
	 * occur at the same time.
	 */
	protected boolean optional = false;

	public BasicValue(Component c) {
		super(c);
	}

	/**
	 * @return the neutral value of this kind of value (e.g. the empty state
	 *         variable value, the zero resource level)
	 */
	public abstract BasicValue getZero();

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
