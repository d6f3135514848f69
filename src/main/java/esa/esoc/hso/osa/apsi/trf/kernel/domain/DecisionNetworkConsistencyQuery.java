package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistFlaw;

/**
 * The Class DecisionNetworkConsistencyQuery implements a Consistency Query
 * for the Decision Network.
 *
 */
public class DecisionNetworkConsistencyQuery extends DecisionQuery implements IExistFlaw{

	/** An indication of whether this Decision Network is
	  * consistent or not.
	  */
	protected boolean isConsistent;
	
  /**
   * Checks if the network is consistent.
   * @category ACCESSOR
   * 
   * @return true, if the Decision Network is Consistent
   */
  public boolean isConsistent(){
    return this.isConsistent;
  }
  
  /**
   * Allows to set the consistency status of this Decision Network.
   * @category MODIFIER
   * 
   * @param value the new consistency status
   */
  public void setConsistent(boolean value){
    this.isConsistent = value;
  }

  /**
   * Checks if there are flaws.
   * @category ACCESSOR
   * 
   * @return true, if there are flaws
   */
  @Override
  public boolean existFlaw() {
    return !isConsistent;
  }

  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery#getScope()
   */
  @Override
  public Assertion[] getScope(){
    return null;
  }

  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery#setScope(esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion[])
   */
  @Override
  public void setScope(Assertion... scope){
    return;
  }
}
