package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

/**
 * The interface to extend in case domain relations require to model some bounds
 * on the relations between time points, e.g., Contains relation between decisions.
 * The bounds can be also defined dynamically through @see Data instances.
 *
 */
public interface IBoundedTemporalRelation {
	
	// lower bounds setters and getters ------------------------------------------------------
	
	public long getLowerBound();

	public Object getFormattedLowerBound();
	
	public void setLowerBound(long lb);
				
	public void setLowerBound(Data data);
	
	public void setLowerBound(TRFTime time);
	
	public void setLowerBound(TRFDate date);
	
	// upper bounds setters and getters ------------------------------------------------------
	
	public long getUpperBound();

	public Object getFormattedUpperBound();

	public void setUpperBound(long ub);

	public void setUpperBound(Data data);
			
	public void setUpperBound(TRFTime time);
	
	public void setUpperBound(TRFDate date);
		
	// internal reference setters and getters ------------------------------------------------
	
	public ComponentDecision getFrom();
	
	public void setFrom(ComponentDecision decision);

	public ComponentDecision getTo();
	
	public void setTo(ComponentDecision decision);
	
	public ComponentDecision getDecision();

	public void setComponentDecision(ComponentDecision decision);
	
	// bounds setters ------------------------------------------------------------------------
	
	public void setBounds(long[]... bounds);

	public void setBounds(Object[]... bounds);
	
	public void setBounds(TRFTime[]... bounds);

	public void setBounds(TRFDate[]... bounds);

	// bounds getters ------------------------------------------------------------------------
	
	public long[][] getBounds();
	
	public Object[][] getFormattedBounds();

	// generic setter ------------------------------------------------------------------------
	
	public void setData(Data[][] data);
}
