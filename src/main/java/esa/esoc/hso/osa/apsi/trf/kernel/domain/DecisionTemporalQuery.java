package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

/**
 * The Class DecisionTemporalQuery.
 *
 */
public class DecisionTemporalQuery extends AssertionQuery {
  
  /** Lower bound of the temporal distance.**/
  private long min;
  
  /** Upper bound of the temporal distance.**/
  private long max;
  
  /** The first {@link ComponentDecision}. */
  private ComponentDecision Ti;
  
  /** The second {@link ComponentDecision}. */
  private ComponentDecision Tj = null;

  /**
   * Sets the minimum temporal distance value.
   * @category MODIFIER
   * 
   * @param newVal The value to set
   */
  public void setMin(long newVal){
    this.min = newVal;
  }
  
  /**
   * Sets the maximum temporal distance value.
   * @category MODIFIER
   * 
   * @param newVal the maximum temporal distance value
   */
  public void setMax(long newVal){
    this.max = newVal;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    String s = new String("Temporal Query. Scope: ");
    if(this.Ti != null)
      s += this.Ti;
    else 
      s += "<NO-DEC>";
    s += " --> ";
    if(this.Tj != null)
      s += this.Tj;
    else 
      s += "<NO-DEC>";
    s += " Value: ";
    s += " [" + this.min + "," + this.max + "]";
    return s;
  }

  /**
   * Sets the first {@link ComponentDecision}.
   * @category MODIFIER
   * 
   * @param newVal The new first {@link ComponentDecision} to set
   */
  public void setDecision(ComponentDecision newVal) {
    this.Ti = newVal;
  }
  
  /**
   * Not supported by this query.
   * @category ACCESSOR
   * 
   * @return never returns
   * 
   * @throws TemporalRuntimeException always, since {@link #setFrom(ComponentDecision)} and
   *         {@link #setTo(ComponentDecision)} are to be used instead.
   */
  public TemporalElement getTemporalElement(){
    throw new TemporalRuntimeException("[TemporalModule] Invalid assignment. Use setFrom/To(...) instead. Exiting!");
  }
  
  /**
   * Sets the first {@link ComponentDecision}.
   * @category MODIFIER
   * 
   * @param newVal the new {@link ComponentDecision}
   */
  public void setFrom(ComponentDecision newVal) {
    this.Ti = newVal;
  }
  
  /**
   * Gets the first {@link ComponentDecision}.
   * @category ACCESSOR
   * 
   * @return the first {@link ComponentDecision}
   */
  public ComponentDecision getFrom(){
    return this.Ti;
  }
  
  /**
   * Sets the second {@link ComponentDecision}.
   * @category MODIFIER
   * 
   * @param newVal the second {@link ComponentDecision}
   */
  public void setTo(ComponentDecision newVal) {
    this.Tj = newVal;
  }
  
  /**
   * Gets the second {@link ComponentDecision}.
   * @category ACCESSOR
   * 
   * @return the second {@link ComponentDecision}
   */
  public ComponentDecision getTo(){
    return this.Tj;
  }

  /**
   * Gets the lower bound of the temporal distance.
   * @category ACCESSOR
   * 
   * @return Lower bound of the temporal distance
   */
  public long getLowerBound(){
    return this.min;
  }
  
  /**
   * Gets the upper bound of the temporal distance.
   * @category ACCESSOR
   * 
   * @return Upper bound of the temporal distance
   */
  public long getUpperBound(){
    return this.max;
  }

  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery#setScope(esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion[])
   */
  @Override
  public void setScope(Assertion... scope){
    Ti = (ComponentDecision) scope[0];
    if(scope.length == 2) {
      Tj = (ComponentDecision)scope[1]; 
    } else {
      Tj = null;
    }
  }

  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery#getScope()
   */
  @Override
  public Assertion[] getScope(){
    if(Tj != null)
      return new Assertion[]{Ti, Tj};
    else 
      return new Assertion[]{Ti};
  }
}
