package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * The class <DecisionNetworkFlaw>.
 * This abstract class defines the flaws of a Decision Network.
 *
 */
public abstract class DecisionNetworkFlaw extends Flaw {

  /**
   * Instantiates a new <DecisionNetworkFlaw>.
   * @category CONSTRUCTORS
   * 
   * @param reasoner The {@link Reasoner}
   * @param type The {@link IFlawType}  
   */
  public DecisionNetworkFlaw(Reasoner reasoner, IFlawType type) {
    super(reasoner, type);
  }
}
