/*
 * Holds the inputs of the resource activity generator: the resource timeline to watch, the
 * component and timeline that receive new activities, the consumption value and amounts, and the
 * opportunity windows grouped by timeline. The generator reads these through the getters and
 * mirrors them into its own fields when the problem is set.
 */
package esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

import java.util.List;
import java.util.Map;

public class ResourceActivityGeneratorProblem extends SolverProblem{

	private Timeline resource_timeline; // the resource timeline that is used to generate activities
	private Component component;
	private Timeline timeline; // timeline over which activities are scheduled 
	private PredicateSignature consumption_status; // the value used for created activities
	private long min_consumption;
	/**
	 * The generator negates this to get the dump per activity, so a negative value here yields a
	 * positive min_dump.
	 */
	private long max_consumption;
	private Map<Timeline, List<ComponentDecision>> opportunities; // LPM during which activities are created
	private Map<Timeline, List<ComponentDecision>> allocated; 
	private Map<Timeline, List<ComponentDecision>> tried;
	/**
	 * Selects window-based activity creation; when false the generator builds a single activity
	 * from a start range.
	 */
	private boolean opportunity_windows_exist = false;
	/**
	 * Stored separately here; the shown generator reads capacity from the reservoir reasoner
	 * instead.
	 */
	private double max_capacity;
	

	public double getMaxCapacity() {
		return max_capacity;
	}

	public void setMaxCapacity(double max_capacity) {
		this.max_capacity = max_capacity;
	}

	public PredicateSignature getConsumptionStatus() {
		return consumption_status;
	}

	public long getMaxConsumption() {
		return max_consumption;
	}

	public long getMinConsumption() {
		return min_consumption;
	}

	public Map<Timeline, List<ComponentDecision>> getOpportunities(){
		return opportunities;
	}

	public Map<Timeline, List<ComponentDecision>> getAllocated(){
		return allocated;
	}

	public Map<Timeline, List<ComponentDecision>> getTried(){
		return tried;
	}

	public Component getComponent() {
		return component;
	}

	public Timeline getResourceTimeline() {
		return resource_timeline;
	}

	public Timeline getTimeline() {
		return timeline;
	}

	public void setConsumptionStatus(PredicateSignature consumption_status) {
		this.consumption_status = consumption_status;
	}

	public void setMaxConsumption(long max_consumption) {
		this.max_consumption = max_consumption;
	}

	public void setMinConsumption(long min_consumption) {
		this.min_consumption = min_consumption;
	}

	public void setOpportunities(Map<Timeline, List<ComponentDecision>> opportunities) {
		this.opportunities = opportunities;		
	}

	public void setAllocated(Map<Timeline, List<ComponentDecision>> allocated) {
		this.allocated = allocated;		
	}

	public void setTried(Map<Timeline, List<ComponentDecision>> tried) {
		this.tried = tried;		
	}

	public void setComponent(Component component) {
		this.component = component;		
	}

	public void setResourceTimeline(Timeline resource_timline) {
		this.resource_timeline = resource_timline;		
	}

	public void setTimeline(Timeline timeline) {
		this.timeline = timeline;		
	}

	public boolean opportunityWindowsExists() {
		return opportunity_windows_exist;
	}
	
	public void setOpportunityWindowsExist(boolean flag) {
		opportunity_windows_exist = flag;
	}
	
	
	/**
	 * Calls getLabel and getName on the timelines and the component, so all three must be set
	 * before the problem is printed.
	 */
	@Override
	public String toString() {
		return "ResourceActivityGeneratorProblem [resource_timeline=" + resource_timeline.getLabel() + ", component=" + component.getName() + ", timeline="
				+ timeline.getLabel() + ", consumption_status=" + consumption_status + ", min_consumption=" + min_consumption
				+ ", max_consumption=" + max_consumption + ", opportunities=" + opportunities + "]";
	}

	
}
