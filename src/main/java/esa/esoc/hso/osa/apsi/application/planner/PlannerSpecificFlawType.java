package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <i>Planner Specific Flaw Types</i> link each name specified by an enumeration to an corresponding class.
 *
 */
public enum PlannerSpecificFlawType implements IFlawType{

	/**
	 * The flaw of this type has the CumulativeOpenGoalFlaw class.
	 */
	CUMULATIVE_OPEN_GOAL("esa.esoc.hso.osa.apsi.application.planner.CumulativeOpenGoalFlaw"),

	/**
	 * The flaw of this type has the TimelineCompletionFlaw class.
	 */
	TIMELINE_COMPLETION("esa.esoc.hso.osa.apsi.application.planner.TimelineCompletionFlaw"),
	
	/**
	 * The flaw of this type has the CumulativeTimelineGapFlaw class.
	 */ 
	CUMULATIVE_GAP("esa.esoc.hso.osa.apsi.application.planner.CumulativeTimelineGapFlaw");
	
	/**
	 * The <i>Planner Specific Flaw Types</i> class log.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * The flaw class name.
	 */
	private String class_name = null;
	
	/**
	 * Constructor to set the flaw class name.
	 * @param name the flaw class name
	 */
	private PlannerSpecificFlawType(String name){
		class_name = name;
	}
	
	
	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType#getAssertionClass()
	 */
	@Override
	public Class<?> getAssertionClass(){
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class "+this.class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType#getName()
	 */
	@Override
	public String getName(){
		return this.name();
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType#toString()
	 */
	@Override
	public String toString(){
		return (new String(this.name()+" --> "+class_name));
	}
}
