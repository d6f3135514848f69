package esa.esoc.hso.osa.apsi.trf.kernel.data;

/**
 * The class PredicateSignature represents a generic signature.
 *
 */
public abstract class PredicateSignature extends DataType {
  private boolean primitive = true;

  /**
   * Instantiates a new predicate signature.
   * 
   * @param manager the {@link DataManager}
   * @param type the Predicate class
   */
  public PredicateSignature(DataManager manager, String type) {
    super(manager, type);
  }

  /**
   * Gets the predicate name.
   * @category ACCESSOR
   * 
   * @return the signature name
   */
  public abstract String getSymbol();
  
  /**
   * Gets the predicate types.
   * @category ACCESSOR
   * 
   * @return the types
   */
  public abstract DataType[] getTypes();
  
  /**
   * Returns true if the signature is primitive.
   * @category ACCESSOR
   * 
   * @return true, if is primitive
   */
  public boolean isPrimitive() {
    return primitive;
  }

  /**
   * Sets the primitive.
   * @category MODIFIER
   * 
   * @param primitive the new primitive
   */
  public void setPrimitive(boolean primitive) {
    this.primitive = primitive;
  }
}
