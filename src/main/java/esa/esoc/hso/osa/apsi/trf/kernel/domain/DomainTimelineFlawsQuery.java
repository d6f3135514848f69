package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;

/**
 * Structure defining a domain timeline Flaw query. A Flaws query
 * contains the domain timeline to be inspected and the flaws
 * detected in it.
 *
 */
public class DomainTimelineFlawsQuery extends DomainTimelineQuery implements IFlawCollection{
	/**
	 * The domain timeline to be inspected
	 */
	protected DomainTimeline scope;

	/**
	 * The result of the query.
	 */
	protected Flaw[] flaws=null;

	@Override
	public DomainTimeline getTimeline(){
		return this.scope;
	}

	@Override
	public void setTimeline(DomainTimeline newVal){
		this.scope = newVal;
	}

	@Override
	public Flaw[] getFlaws(){
		return this.flaws;
	}

	public void setFlaws(Flaw[] fls) {
		this.flaws=fls;
	}

	@Override
	public String toString(){
		String s=new String("Domain Timeline Flaw Query.\n");
		if(this.flaws!=null){
			s=s+"Flaws Detected for Domain Timeline "+this.scope.getLabel()+":\n";
			for(int i=0;i<this.flaws.length;i++){
				s=s+"    "+this.flaws[i];
			}
		}
		return s;
	}
}
