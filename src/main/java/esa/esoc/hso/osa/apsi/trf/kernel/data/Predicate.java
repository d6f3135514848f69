package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

/**
 * The class Predicate represents a generic predicate.
 *
 */
public abstract class Predicate extends Data {

  /**
   * Instantiates a new predicate.
   * @category CONSTRUCTOR
   * 
   * @param r the {@link Reasoner}
   * @param t the id
   */
  public Predicate(Reasoner r, int t) {
    super(r, t);
  }
  

  /**
   * Instantiates a new predicate.
   * @category CONSTRUCTOR
   * 
   * @param id the id
   * @param key the key
   * @param sk the sk
   * @param psk the psk
   * @param type the type
   * @param label the label
   * @param d_type the d_type
   */
  public Predicate(int id, String key, Map<Class<?>,Object> sk,
      Map<String,Object> psk, IElementType type,
      String label, DataType d_type) {
    super(id, key, sk, psk, type, label, d_type);
  }
  
  /**
   * Sets variables names of the predicate
   * @category MODIFIER
   * 
   * @param names the names to set
   */
  public abstract void setVariableNames(String[] names);
  
  /**
   * Gets variable names of the predicate.
   * @category ACCESSOR
   * 
   * @return the variable names array
   */
  public abstract String[] getVariableNames();

  /**
   * Sets the signature of the predicate.
   * @category MODIFIER
   * 
   * @param pred the name of the predicate
   * @param args the terms it applies to
   */
  public abstract void setPredicate(String pred, Data[] args);

  /**
   * Sets the signature of the predicate.
   * @category MODIFIER
   * 
   * @param pred the predicate
   * @param args the term it applies to
   */
  public abstract void setPredicate(Predicate pred, Data[] args);

  
  /**
   * Sets the predicate.
   * @category MODIFIER
   * 
   * @param pred the predicate
   * @param args the terms it applies to
   */
  public abstract void setPredicate(Predicate pred, String[] args);

  /**
   * Gets the variables of this predicate
   * @category ACCESSOR
   * 
   * @return the variable
   */
  public abstract Data[] getVariables();

  /**
   * Gets the predicate signature.
   * @category ACCESSOR
   * 
   * @return the {@link PredicateSignature}
   */
  public abstract PredicateSignature getSignature();

  /**
   * Sets the constants.
   * @category MODIFIER
   * 
   * @param constants the constant values
   */
  public abstract void setConstants(Object[] constants);

  

}
