package esa.esoc.hso.osa.apsi.trf.kernel.data;

/**
 * The interface IOrderedDataType can be implemented to give to a
 * {@link DataType} object the capability to model types
 * which domain is over an ordered set of values.
 */
public interface IOrderedDataType {
  
  /**
   * Gets the lower bound as Object
   * @category ACCESSOR
   * 
   * @return the lb
   */
  public Object getLb();
  
  /**
   * Gets the upper bound as Object
   * @category ACCESSOR
   * 
   * @return the ub
   */
  public Object getUb();
}
