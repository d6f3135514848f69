package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;

/**
 * The Class DecisionNetworkFlawsQuery implements a Flaws Query
 * for the Decision Network.
 *
 */
public class DecisionNetworkFlawsQuery extends DecisionQuery implements IFlawCollection {

	protected DecisionNetworkFlaw[] flaws = null;
	
  @Override
  public Assertion[] getScope(){
    return null;
  }
  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery#setScope(esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion[])
   */
  @Override
  public void setScope(Assertion... decs){
    return;
  }
  
  @Override
  public DecisionNetworkFlaw[] getFlaws() {
    return flaws;
  }
  
  /**
   * Sets the flaws.
   * @category MODIFIER
   *
   * @param fls The array of {@link DecisionNetworkFlaw} to set as flaws 
   */
  public void setFlaws( DecisionNetworkFlaw[] fls) {
    flaws=fls;
  }
}
