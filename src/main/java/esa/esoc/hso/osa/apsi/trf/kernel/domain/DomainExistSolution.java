package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistSolution;

/**
 * Structure defining a domain timeline existence query. A Domain existence
 * query answer indicates wehter the domain timeline has at least one solution or
 * not.
 *
 */
public class DomainExistSolution extends DomainTimelineQuery implements IExistSolution{
	/** Flag stating whether the domain timeline has at least one solution **/
	private boolean existSolution;

	/**
	 * It checks if the domain timeline has a solution
	 *
	 * @return	<i>TRUE</i> if the domain timeline has at least one solution,<i>FALSE</i> otherwise
	 */
	@Override
	public boolean existSolution(){
		return this.existSolution;
	}
	
	public void setExistSolution(boolean existSolution){
		this.existSolution=existSolution;
	}

	@Override
	public void setTimeline(DomainTimeline tl) {
		
	}

	@Override
	public DomainTimeline getTimeline() {
		return null;
	}
}
