package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;

import java.util.Map;

/**
 * The Class DataRelation. 
 * Specializes {@link Relation} to model a {@link DataConstraint} on a {@link Data}.
 */
public abstract class DataRelation extends Relation {

  /**
   * Instantiates a new data relation.
   * @category CONSTRUCTOR
   * 
   * @param r the {@link Reasoner}
   * @param t the id
   */
  public DataRelation(Reasoner r, int t) {
    super(r, t);
  }

  /**
   * Instantiates a new data relation.
   * @category CONSTRUCTOR
   * 
   * @param id the id
   * @param key the key
   * @param sk the sk
   * @param psk the psk
   * @param type the type
   */
  public DataRelation(int id, String key, Map<Class<?>,Object> sk,
      Map<String,Object> psk, IMetaAssertionType type) {
    super(id, key, sk, psk, type);
  }

  /**
   * Sets the attributes from another {@link DataRelation}. Does nothing by default.
   * @category MODIFIER
   * 
   * @param pa the {@link DataRelation} to copy from
   */
  public void setAttributes(DataRelation pa){
  }
  
  /**
   * Sets the terms.
   * @category MODIFIER
   * 
   * @param cv the {@link Data} of this {@link DataRelation}
   * @param data the data values
   */
  public abstract void setTerms(Data cv,
      Object data);
  
  /**
   * Gets the {@link DataConstraint} of this {@link Relation}.
   * @category ACCESSOR
   * 
   * @return the assertion
   */
  public abstract DataConstraint getAssertion();
  
  /**
   * Sets the assertion.
   * @category MODIFIER
   * 
   * @param da the assertion to set
   */
  public abstract void setAssertion(DataConstraint da);

}
