package esa.esoc.hso.osa.apsi.trf.kernel.data;

import java.util.Set;

/**
 * The interface IEnumeratedVariable can be implemented to
 * give to a {@link Data} object the capability to model variables 
 * which can take a value from a set with a finite number of elements, 
 * i.e. a set of strings.
 */
public interface IEnumeratedVariable {
  
  /**
   * Adds a set of values to those of this IEnumeratedVariable
   * @category MODIFIER
   * 
   * @param values the new values
   */
  public void setValues(String[] values);
  
  /**
   * Adds a set of values to those of this IEnumeratedVariable
   * @category MODIFIER
   * 
   * @param values the new values
   */
  public void setValues(Set<String> values);
  
  /**
   * Sets the values of this an IEnumeratedVariable to those of
   * another IEnumeratedVariable.
   * @category MODIFIER
   * 
   * @param dom the Data to copy from
   */
  public void setValues(Data dom);
  
  /**
   * Gets the range values.
   * @category ACCESSOR
   * 
   * @return Values in the domain.
   */
  public Set<String> getRangeValues();
}
