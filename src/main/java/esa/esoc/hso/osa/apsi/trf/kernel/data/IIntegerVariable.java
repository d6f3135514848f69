package esa.esoc.hso.osa.apsi.trf.kernel.data;

/**
 * The interface IIntegerVariable can be implemented to endow a {@link Data} object
 * with a lower and an upper bound over an integer domain.
 */
public interface IIntegerVariable {

  /**
   * Sets the domain bounds.
   * @category MODIFIER
   * 
   * @param lb The new lower bound
   * @param ub The new upper bound
   */
  public void setBounds(int lb, int ub);

  /**
   * Sets the domain bounds.
   * @category MODIFIER
   * 
   * @param bounds the new bounds
   */
  public void setBounds(Data bounds);
  
  /**
   * Sets the domain bounds, specifying also if they are open or closed.
   * @category MODIFIER
   * 
   * @param lb the new lower bound
   * @param ub the new upper bound
   * @param open true for open bounds, false otherwise
   */
  public void setBounds(int lb, int ub, boolean open);

  /**
   * Gets the minimum value.
   * @category ACCESSOR
   * 
   * @return Minimum value.
   */
  public int getMinValue();

  /**
   * Gets the maximum value.
   * @category ACCESSOR
   * 
   * @return Maximum value.
   */
  public int getMaxValue();
}
