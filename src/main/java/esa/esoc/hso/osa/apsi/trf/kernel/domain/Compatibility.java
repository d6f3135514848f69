package esa.esoc.hso.osa.apsi.trf.kernel.domain;

/**
 * The Class Compatibility. Used to model inter-compatibility between 
 * {@link Synchronization}s and {@link DomainTimeline}s.
 *
 */
public abstract class Compatibility {
  
  /** Compatibility type**/
  protected ICompatibilityType type;
  
  /** The id of the Compatibility. */
  protected int Id;

  /**
   * Instantiates a new compatibility.
   * 
   * @param id the id of this compatibility
   */
  public Compatibility(int id) {
    super();
    this.Id = id;
  }

  /**
   * Checks if this {@link Compatibility} equates the {@link Compatibility} received as input.
   * 
   * @param obj the {@link Compatibility} received as input
   * 
   * @return true, if this equates the {@link Compatibility} received as input
   */
  public abstract boolean equates(Object obj);

  /**
   * Checks if this Compatibility equals another Compatibility.
   * 
   * @param obj the Object to compare
   * 
   * @return true, if this equals the Object compared
   */
  public boolean equals(Object obj) {
    return (obj instanceof Compatibility)
        && Id == ((Compatibility) obj).Id;
  }
  
  /**
   * Gets the compatibility type.
   * @category ACCESSOR
   * 
   * @return the compatibility type
   */
  public ICompatibilityType getType(){
    return this.type;
  }

  /**
   * Sets the compatibility type.
   * @category MODIFIER
   * 
   * @param newVal The new type
   */
  public void setType(ICompatibilityType newVal){
    this.type = newVal;
  }
}
