package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.List;

public class TimelineValueQuery extends TimelineQuery
{
	/**
	 *  The timeline selected as scope of the query
	 */
	protected Timeline scope;
	
	/**
	 *  The temporal element this query is tied to. Null if not temporal tied
	 */
	protected TemporalElement temporal_element;
	
	/**
	 *  The values of the timeline filtering 
	 *  Constraints on their temporal value...
	 */
	protected List<Value> values;

	public Timeline getTimeline() {
		return scope;
	}

	public void setTimeline(Timeline newVal) {
		scope = newVal;
	}

	public TemporalElement getTemporalElement() {
		return temporal_element;
	}

	public void setTemporalElement(TemporalElement newVal) {
		temporal_element = newVal;
	}

	public List<Value> getValues() {
		return values;
	}

	public void setValues(List<Value> newVal) {
		values = newVal;
	}
}
