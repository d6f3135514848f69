package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

public class TPIntervalSlack extends TemporalQuery {

	private long lb_left  = 0; 				   // Lower Bound for the distance constraint between the relatedTI  involved in the checking (TInew <R> TI_current) or the point (TInew or TI_current). Wrong constraints generated on the related interval or (point) can spoil the results of this query
	private long ub_left  = Long.MAX_VALUE-1;  // Upper Bound for the distance constraint between the relatedTI  involved in the checking (TInew <R> TI_current) or the point (TInew or TI_current)
    private long lb_right = 0; 				   // Lower Bound for the distance constraint between the relatedTI  involved in the checking (TI_current <R> TInew) or the point (TInew or TI_current)
    private long ub_right = Long.MAX_VALUE-1;  // Upper Bound for the distance constraint between the relatedTI  involved in the checking (TI_current <R> TInew) or the point (TInew or TI_current)
    
	private TimeInterval T_left;      // TI related to the new interval upon which to apply TP-SLACK check 
	private TimeInterval T_right;     // TI related to the new interval upon which to apply TP-SLACK check 
	private TimeInterval T_insert;    // TI Involved in the check
	
	private TimeInstant I_left;       // Time point related to the new interval upon which to apply TP-SLACK check (if point-intervals only)
	private TimeInstant I_right;      // Time point related to the new interval upon which to apply TP-SLACK check (if point-intervals only)
	
    private int result = -1;        
	
	public static int ALWAYS     = 0; // If all the related cases are satisfied 
	public static int NEVER      = 1; // If none of the related cases is satisfied
	public static int MAY_BE     = 2; // If some of the related cases are satisfied
	
	/**
	 * Get the lower bounding value for the distance constraint between related TI and Tinsert (e.g, TI_CURRENT <R> TInsert)
	 */
	public long getLbLeft(){
		return lb_left;
	}
	
	/**
	 * Set the lower bounding value for the distance constraint between related TI and Tinsert  ((e.g, TI_CURRENT <R> TInsert)
	 */
	public  void setLbLeft(long newVal){
		 lb_left=newVal;
	}
	

	/**
	 * Get the lower bounding value for the distance constraint between related TI and Tinsert (e.g, TInsert <R> TI_CURRENT)
	 */
	public long getLbRight(){
		return lb_right;
	}

	/**
	 * Set the lower bounding value for the distance constraint between related TI and Tinsert (e.g, TInsert <R> TI_CURRENT)
	 */
	public  void setLbRight(long newVal){
		 lb_right=newVal;
	}
	
	
	
	/**
	 * Get the TI of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public TimeInterval getIntervalLeft(){
		return T_left;
	}
	/**
	 * Get the time point of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public TimeInstant getInstantLeft(){
		return I_left;
	}
	
	/**
	 * Set the TI of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public void setIntervalLeft(TimeInterval newTI){
		T_left=newTI;
	}
	/**
	 * Set the time point of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public void setInstantLeft(TimeInstant newTI){
		I_left=newTI;
	}
	
	
	/**
	 * Get the TI of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public TimeInterval getIntervalRight(){
		return T_right;
	}
	/**
	 * Get the time point of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public TimeInstant getInstantRight(){
		return I_right;
	}
	
	/**
	 * Set the TI of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public void setIntervalRight(TimeInterval newTI){
		T_right=newTI;
	}
	/**
	 * Set the time point of current integrated Time Plan related to the new inserted interval upon which this check will be done
	 */
	public void setInstantRight(TimeInstant newTI){
		I_right=newTI;
	}

	
	/**
	 * Get the new TI involved in the inconsistency check measuring the slack of a TCG <Tinserted, R, Tcurrent> with R in (PRECEDENCE, BEFORE, MEETS)
	 */
	public TimeInterval getIntervalInsert(){
		return T_insert;
	}
	
	/**
	 * Set the new TI involved in the inconsistency check measuring the slack of a TCG <Tinserted, R, Tcurrent> with R in (PRECEDENCE, BEFORE, MEETS)
	 */
	public void setIntervalInsert(TimeInterval newTInsert){
		T_insert=newTInsert;
	}
	
	/**
	 * @return the result 
	 * this value is (TPIntervalSlack.ALWAYS or TPIntervalSlack.NEVER, TPIntervalSlack.MAY_BE)
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @param newResult the result to set
	 */
	public void setResult(int newResult) {
		this.result = newResult;
	}


	
	/**
	 * Get the upper bounding value for the distance constraint between related TI and Tinsert (e.g, TI_CURRENT <R> TInsert)
	 */
	public long getUbLeft(){
		return ub_left;
	}
	/**
	 * Set the upper bounding value for the distance constraint between related TI and Tinsert (e.g, TI_CURRENT <R> TInsert)
	 */
	public void setUbLeft(long newUb){
		ub_left=newUb;
	}


	/**
	 * Get the upper bounding value for the distance constraint between related TI and Tinsert (e.g, TInsert <R> TI_CURRENT)
	 */
	public long getUbRight() {
		return ub_right;
	}
	
	/**
	 * Set the upper bounding value for the distance constraint between related TI and Tinsert (e.g, TInsert <R> TI_CURRENT)
	 */
	public void setUbRight(long newUb){
		ub_right=newUb;
	}
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Mandatory methods //
	//////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Get the initial TVs in scope
	 *
	 * @return the set of TVs in the scope of this model
	 */
	public Element[] getScope(){
		return new Element[]{ T_left != null ? T_left : (Element)I_left,
                              T_insert,
                              T_right != null ? T_right : (Element)I_right
		};  
	} 
	
	/**
	 * Set the initial TVs in scope
	 *
	 */
	public void setScope(Element... scope){
		// NOTE: The order should be preserved when storing elements in the array!!!
		if(scope[0]!=null){
			if(scope[0] instanceof TimeInterval){
				this.T_left = (TimeInterval)scope[0];
			}else{
				this.I_left = (TimeInstant)scope[0];
			}
		}
        this.T_insert = (TimeInterval)scope[1];
		if(scope[2]!=null){
			if(scope[2] instanceof TimeInterval){
				this.T_right = (TimeInterval)scope[2];
			}else{
				this.I_right = (TimeInstant)scope[2];
			}
		}

	}	
	


	
}
