package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The enumeration DecisionNetworkDefaultQueryTypes. All the Default queries
 * for the Decision Network available. The enum class implements
 * {@link IAssertionQueryType}.
 * 
 */
public enum DecisionNetworkDefaultQueryTypes implements IAssertionQueryType {

  CONSISTENCY_QUERY("esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetworkConsistencyQuery"), 
  FLAWS_QUERY("esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetworkFlawsQuery");
  
  /** The log. */
  private Logger log = LoggerFactory.getLogger(getClass());
  
  /** The class name. */
  private String class_name = null;
  
  /**
   * Creates the enum.
   * @category CONSTRUCTOR
   * @param name the name
   */
  DecisionNetworkDefaultQueryTypes(String name){
    class_name = name;
  }
  

  /* (non-Javadoc)
   * @see IAssertionQueryType.IAssertionQueryType#getAssertionQueryClass()
   */
  @Override
  public Class<?> getAssertionQueryClass() {
    try {
      return Class.forName(class_name);
    } catch (ClassNotFoundException e) {
      log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
      System.exit(1);
    }
    return null;
  }
  
  /* (non-Javadoc)
   * @see IAssertionQueryType.IAssertionQueryType#getName()
   */
  @Override
  public String getName() {
    return name();
  }


  /**
   * Returns a String representation of this enum.
   *
   * @return String representation of this enum
   */
  public String toString(){
   return  new String(name() + " --> " + class_name);
  }
}
