package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * Class representing the flaw detected in a domain (multi-)timeline.
 * The timeline flaw also contains the multi-timeline reference to which
 * the flaw refers.
 *
 */
public abstract class DomainTimelineFlaw extends Flaw{
	// flaw fields
	protected DomainTimeline mtl;
	
	/**
	 * Constructor.
	 *
	 * @param r			the reasoner component that detected the flaw
	 * @param type		the type of the flaw
	 */
	public DomainTimelineFlaw(Reasoner r, IFlawType type) {
		super(r, type);
	}
	
	/**
	 * Get the domain timeline to which the flaw refers.
	 *
	 * @return 	The domain timeline.
	 */	
	public DomainTimeline getTl() {
		return this.mtl;
	}

	/**
	 * Set the domain timeline to which the flaw refers.
	 *
	 * @param mtl	The domain timeline.
	 */	
	public void setTl(DomainTimeline mtl) {
		this.mtl = mtl;
	}


}
