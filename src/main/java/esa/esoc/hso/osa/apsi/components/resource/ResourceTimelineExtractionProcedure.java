package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ITimelineExtractionProcedure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enum containing the information about the timelines that are associated to different resource requirements
 * 
 */
public enum ResourceTimelineExtractionProcedure implements ITimelineExtractionProcedure {
	
	EST_MIN_CONSUMPTION ("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline", ""),
	EST_MAX_CONSUMPTION ("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline", ""),
	LST_MIN_CONSUMPTION ("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline", ""),
	LST_MAX_CONSUMPTION  ("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline", "");
	
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	private String class_name = null;
	private String label = null;
	
	ResourceTimelineExtractionProcedure(String name, String label) {
		this.class_name = name;
		this.label = label;
	}
	
	/**
	 * Pick the class associated to this enumeration
	 * @return the class associated to this enumeration
	 */
	@Override
	public Class<?> getElementClass() {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
		}
		// should never pass this
		return null;
	}

	/**
	 * Get the name of the timeline associated to the enumeration
	 */
	@Override
	public String getName() {
		return this.name();
	}
	
	/**
	 * Get the label associated to timeline associated to the enumeration
	 */
	@Override
	public String getLabel() {
		return this.label;
	}
	
	/**
	 * Get the full information about the timeline enumeration
	 */
	@Override
	public String toString() {
		return new String(this.name() + " --> " + this.class_name );
	}
}
