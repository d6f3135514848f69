package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * <b>Title:</b> StateVariableFlawType.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> Types of flaws that can arise on a state variable, each bound to the name of its flaw class.
 * </p>
 */
public enum StateVariableFlawType implements IFlawType {
	
	/**
	 * Type {@link TimelineGapFlaw} 
	 */
	TIMELINE_GAP("esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw"),

	/**
	 * Type {@link TimelineGapDurationFlaw} 
	 */
	TIMELINE_GAP_DURATION("esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationFlaw"),
	
	/**
	 * Type {@link TimelineGapDurationFlaw} 
	 */
	TIMELINE_GAP_DURATION_CONFLICT("esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationFlaw"),
	
	/**
	 * Type {@link StateVariableValueDurationFlaw}
	 */
	VALUE_DURATION("esa.esoc.hso.osa.apsi.components.statevariable.StateVariableValueDurationFlaw"),
	
	/**
	 * Type {@link StateVariableValueDurationFlaw}
	 */
	VALUE_DURATION_CONFLICT("esa.esoc.hso.osa.apsi.components.statevariable.StateVariableValueDurationFlaw"),
	
	/**
	 * Type {@link StateVariableValueTransitionFlaw} 
	 */
	VALUE_TRANSITION("esa.esoc.hso.osa.apsi.components.statevariable.StateVariableValueTransitionFlaw"),
	
	/** 
	 * Type {@link TimelineValueConflictFlaw} 
	 */
	VALUE_CONFLICT("esa.esoc.hso.osa.apsi.components.statevariable.TimelineValueConflictFlaw"),
    ;
	
	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;
	
	private StateVariableFlawType(String name) {
		this.class_name = name;
	}
	
	@Override
	public Class<?> getAssertionClass()  {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
		}
		return null;
	}

	
	@Override
	public String getName() {
		return name();
	}
	

	@Override
	public String toString() {
		return new String(this.name() + " --> " + this.class_name);
	}
	
}
