package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The class DecisionDomainTheory extends {@link DomainTheory} adding 
 * the handling of {@link Synchronization}s and decompositions.
 *
 */
public class DecisionDomainTheory extends DomainTheory {
  
  /** The {@link Synchronization} list.**/
  protected ArrayList<Synchronization> Synchronizations;
  
  /** The {@link Synchronization}s indexed by id. */
  protected Map<Integer, Synchronization> sync_ids=new HashMap<>();

  /** Hash map containing {@link Synchronization}s.**/
  protected HashMap<String,ArrayList<Synchronization>> Decompositions;

  /**
   * Instantiates a new {@link DecisionDomainTheory}.
   *
   * @param manager the {@link DomainManager}
   * @param mtimeline the {@link DomainTimeline}
   */
  public DecisionDomainTheory(DomainManager manager, DomainTimeline mtimeline) {
    super(manager, mtimeline);
    this.Synchronizations = new ArrayList<Synchronization>();
    this.Decompositions = new HashMap<String,ArrayList<Synchronization>>();
  }

  /**
   * Sets the array of {@link Synchronization}s.
   * @category MODIFIER
   * 
   * @param newVal The new array of {@link Synchronization}s
   */
  public void setSynchronizations(Synchronization[] newVal) {
    Synchronizations = new ArrayList<Synchronization>();
    sync_ids.clear();
    for(int i = 0; i < newVal.length; i++) {
      this.Synchronizations.add(newVal[i]);
      sync_ids.put(newVal[i].getId(), newVal[i]);
      newVal[i].setDomainTheory(this);
    }
  }

  /**
   * Adds a {@link Synchronization} if it is not already present in the {@link DecisionDomainTheory}.
   * @category MODIFIER
   * 
   * @param sync The {@link Synchronization} to add
   * 
   * @return true, if the {@link Synchronization} is added
   */
  public boolean addSynchronization(Synchronization sync) {
    if(Synchronizations.contains(sync))
      return false;
    Synchronizations.add(sync);
    sync.setDomainTheory(this);
    this.sync_ids.put(sync.getId(), sync);
    return true;
  }

  /**
   * Gets the {@link Synchronization}s of this {@link DecisionDomainTheory}.
   * @category ACCESSOR
   * 
   * @return The array containing the {@link Synchronization}s 
   */
  public ArrayList<Synchronization> getSynchronizations() {
    return Synchronizations;
  }
  
  public Synchronization getSynchronization(int id){
    return sync_ids.get(id);
  }
  
  /**
   * Deletes a {@link Synchronization}s from the {@link DecisionDomainTheory} list.
   * @category MODIFIER
   * 
   * @param sync The {@link Synchronization} to delete
   * 
   * @return true, if the {@link Synchronization} is deleted
   */
  public boolean deleteSynchronization(Synchronization sync) {
    if(!Synchronizations.contains(sync))
      return false;
    Synchronizations.remove(sync);
    sync_ids.remove(sync.getId());
    return true;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    String ret = new String();
    ret += " Synchronizations: \n";
    for(int i = 0; i < Synchronizations.size(); i++) 
      ret += "  " + Synchronizations.get(i) + "\n";
    return ret;
  }
  
  /**
   * Gets the decompositions as array.
   * @category ACCESSOR
   * 
   * @return the array of the {@link Synchronization}s
   */
  public Synchronization[] getArrayDecompositions(){
    ArrayList<Synchronization> ret = new ArrayList<Synchronization>();
    Iterator<ArrayList<Synchronization>> it = Decompositions.values().iterator();
    while(it.hasNext())
      ret.addAll(it.next());
    return ret.toArray(new Synchronization[ret.size()]);
  }
  
  /**
   * Sets the decompositions.
   * @category MODIFIER
   * 
   * @param decompositions the decompositions
   */
  public void setDecompositions(HashMap<String,ArrayList<Synchronization>> decompositions){
    this.Decompositions=decompositions;
  }
  
  /**
   * Gets the decompositions.
   * @category ACCESSOR
   * 
   * @return the {@link Synchronization} decomposition
   */
  public HashMap<String,ArrayList<Synchronization>> getDecompositions(){
    return this.Decompositions;
  }
  
  /**
   * Gets the decompositions as vector.
   * @category ACCESSOR
   * 
   * @return the {@link ArrayList}
   */
  public ArrayList<Synchronization> getVectorDecompositions(){
    ArrayList<Synchronization> ret = new ArrayList<Synchronization>();
    Iterator<ArrayList<Synchronization>> it = Decompositions.values().iterator();
    while(it.hasNext())
      ret.addAll(it.next());
    return ret;
  }
  
  /**
   * Checks for decompositions.
   * 
   * @param reference_name the reference name
   * 
   * @return true, if successful
   */
  public boolean hasDecompositions(String reference_name){
    return Decompositions.containsKey(reference_name);
  }
  
  /**
   * Deletes a decomposition.
   * @category MODIFIER
   * 
   * @param decomp the decomposition
   * 
   * @return true, if successful
   */
  public boolean deleteDecomposition(Synchronization decomp){
    boolean ret = false;
    Iterator<ArrayList<Synchronization>> it = Decompositions.values().iterator();
    while(it.hasNext()){
      ArrayList<Synchronization> next = it.next();
      ret |= next.remove(decomp);
    }
    return ret;
  }
  
  /**
   * Delete a decomposition by its reference.
   * @category MODIFIER
   * 
   * @param reference_name the reference name
   * 
   * @return true, if successful
   */
  public boolean deleteDecompositionByReference(String reference_name){
    if(!Decompositions.containsKey(reference_name)) {
      return false;
    }
    Decompositions.remove(reference_name);
    return true;
  }
  
  /**
   * Adds a decomposition.
   * @category MODIFIER
   * 
   * @param decomp the {@link Synchronization}
   * @param reference_name the reference name
   */
  public void addDecomposition(Synchronization decomp,String reference_name){
    decomp.setDomainTheory(this);
    if(Decompositions.containsKey(reference_name))
      Decompositions.get(reference_name).add(decomp);
    else{
      ArrayList<Synchronization> dec = new ArrayList<Synchronization>();
      dec.add(decomp);
      Decompositions.put(reference_name,dec);  
    }
  }
  
  /**
   * Gets the array synchronizations.
   * @category ACCESSOR
   * 
   * @return the array of {@link Synchronization}s
   */
  public Synchronization[] getArraySynchronizations(){
    return Synchronizations.toArray(new Synchronization[Synchronizations.size()]);
  }
}
