package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;

import java.util.ArrayList;
import java.util.List;

/**
 * The class DecisionNetwork models a generic Decision Network.<br>
 * The nodes are the {@link ComponentDecision}s and the edges 
 * are the {@link Relation}s.
 * 
 */
public class DecisionNetwork {

  /** The id counter. */
  public static int id_counter = 0;

  /**
   * A list containing the {@link ComponentDecision}s of
   * the DecisionNetwork.
   */
  protected ArrayList<ComponentDecision> Nodes;

  /**
   * A list containing all the relations between the
   * {@link ComponentDecision}
   */
  protected ArrayList<Relation> Edges;
  
  /** The id.
   */
  protected int id;

  /**
   * Instantiates a new DecisionNetwork.
   * @category CONSTRUCTORS
   */
  public DecisionNetwork() {
    this.Nodes = new ArrayList<ComponentDecision>();
    this.Edges = new ArrayList<Relation>();
    id = id_counter;
    id_counter++;
  }

  /**
   * Instantiates a new decision network.
   * @category CONSTRUCTORS
   * 
   * @param nodes The {@link ComponentDecision}s
   * @param edges The {@link Relation}s
   */
  public DecisionNetwork(List<ComponentDecision> nodes,
      List<Relation> edges) {
    this.Nodes = new ArrayList<ComponentDecision>();
    if(nodes!=null)
      this.Nodes.addAll(nodes);
    this.Edges = new ArrayList<Relation>();
    if(edges!=null)
      this.Edges.addAll(edges);
    id = id_counter;
    id_counter++;
  }
  
  /**
   * Instantiates a new decision network.
   * @category CONSTRUCTOR
   * 
   * @param dn the given {@link DecisionNetwork}
   */
  public DecisionNetwork(DecisionNetwork dn) {
    if (dn != null) {
      this.Nodes = new ArrayList<ComponentDecision>(dn.getNodes());
      this.Edges = new ArrayList<Relation>(dn.getEdges());
    } else {
      this.Nodes = new ArrayList<ComponentDecision>();
      this.Edges = new ArrayList<Relation>();
    }
    id = id_counter;
    id_counter++;
  }

  /**
   * Gets the nodes of the {@link DecisionNetwork} as array.
   * @category ACCESSOR
   * 
   * @return the nodes
   */
  public ComponentDecision[] getNodesArray() {
    return Nodes.toArray(new ComponentDecision[Nodes.size()]);
  }

  /**
   * Sets the array of {@link ComponentDecision}s as new component decisions of
   * the {@link DecisionNetwork}.
   * @category MODIFIER
   * 
   * @param newVal the {@link ComponentDecision}s to set
   */
  public void setNodes(ComponentDecision[] newVal) {
    this.Nodes = new ArrayList<ComponentDecision>();
    if (newVal != null) {
      for (int i = 0; i < newVal.length; i++) {
        this.Nodes.add(newVal[i]);
      }
    }
  }

  /**
   * Sets the list of {@link ComponentDecision}s as new component decisions of
   * the {@link DecisionNetwork}.
   * @category MODIFIER
   * 
   * @param newVal The {@link ComponentDecision}s to set
   */
  public void setNodes(List<ComponentDecision> newVal) {
    this.Nodes = new ArrayList<ComponentDecision>();
    this.Nodes.addAll(newVal);
  }

  /**
   * Gets the edges of the {@link DecisionNetwork} as array.
   * @category ACCESSOR
   * 
   * @return the edges
   */
  public Relation[] getEdgesArray() {
    return Edges.toArray(new Relation[Edges.size()]);
  }

  /**
   * Gets the edges of the {@link DecisionNetwork} related to given
   * {@link ComponentDecision} as array.
   * @category ACCESSOR
   * 
   * @param c the given {@link ComponentDecision}
   * 
   * @return the edges, or null if there are none
   */
  public Relation[] getEdges(ComponentDecision c) {
    ArrayList<Relation> ed = new ArrayList<Relation>();
    for (int i = 0; i < Edges.size(); i++) {
      Assertion[] scope = Edges.get(i).getScope();
      for (int j = 0; j < scope.length; j++) {
        if(scope[j].equals(c))
          ed.add(Edges.get(i));
      }
    }
    if (ed.size() == 0){
      return null;
    }
    return ed.toArray(new Relation[ed.size()]);
  }

  /**
   * Sets the array of {@link Relation}s as edges of the Decision Network.
   * @category MODIFIER
   * 
   * @param newVal the new edges to set
   */
  public void setEdges(Relation[] newVal) {
    this.Edges = new ArrayList<Relation>();
    if (newVal != null) {
      for (int i = 0; i < newVal.length; i++) {
        this.Edges.add(newVal[i]);
      }
    }
  }
  
  /**
   * Sets the list of {@link Relation}s as edges of the Decision Network.
   * @category MODIFIER
   * 
   * @param newVal The new edges to set
   */
  public void setEdges(List<Relation> newVal) {
    this.Edges = new ArrayList<Relation>();
    this.Edges.addAll(newVal);
  }

  /**
   * Add one {@link DecisionNetwork} to this {@link DecisionNetwork}.
   * @category MODIFIER
   * 
   * @param dn the {@link DecisionNetwork} to add
   */
  public void add(DecisionNetwork dn) {
    if (Nodes == null) {
      this.Nodes = new ArrayList<ComponentDecision>();
    }
    if (Edges == null) {
      this.Edges = new ArrayList<Relation>();
    }
    Nodes.addAll(dn.getNodes());
    Edges.addAll(dn.getEdges());
  }

  /**
   * Adds a node to the Decision Network.
   * @category MODIFIER
   * 
   * @param cd the {@link ComponentDecision} to add
   * 
   * @return always true
   */
  public boolean addNode(ComponentDecision cd) {
    if (Nodes == null) {
      this.Nodes = new ArrayList<ComponentDecision>();
    }
    this.Nodes.add(cd);
    return true;
  }

  /**
   * Removes the node from the {@link DecisionNetwork}.
   * @category MODIFIER
   * 
   * @param cd the {@link ComponentDecision} to remove
   * 
   * @return always true
   */
  public boolean removeNode(ComponentDecision cd) {
    this.Nodes.remove(cd);
    return true;
  }

  /**
   * Adds the nodes to the Decision Network.
   * @category MODIFIER
   * 
   * @param decs the {@link ComponentDecision}s to add
   * 
   * @return always true
   */
  public boolean addNodes(Assertion[] decs) {
    if (Nodes == null) {
      this.Nodes = new ArrayList<ComponentDecision>();
    }
    if (decs != null) {
      for (int i = 0; i < decs.length; i++) {
        this.Nodes.add((ComponentDecision) decs[i]);
      }
    }
    return true;

  }

  /**
   * Adds the nodes to the Decision Network.
   * @category MODIFIER
   * 
   * @param decs the list of {@link ComponentDecision}s to add
   * 
   * @return always true
   */
  public boolean addNodes(List<? extends ComponentDecision> decs) {
    if (Nodes == null) {
      this.Nodes = new ArrayList<ComponentDecision>();
    }
    this.Nodes.addAll(decs);
    return true;
  }

  /**
   * Removes the nodes from the Decision Network.
   * @category MODIFIER
   * 
   * @param decs the {@link ComponentDecision}s to remove
   * 
   * @return always true
   */
  public boolean removeNodes(Assertion[] decs) {
    for (int i = 0; i < decs.length; i++) {
      this.Nodes.remove(decs[i]);
    }
    return true;
  }

  /**
   * Removes the nodes from the Decision Network.
   * @category MODIFIER
   * 
   * @param decs the list of {@link ComponentDecision}s to remove
   * 
   * @return always true
   */
  public boolean removeNodes(List<? extends ComponentDecision> decs) {
    this.Nodes.removeAll(decs);
    return true;
  }

  /**
   * Adds an edge to the Decision Network.
   * @category MODIFIER
   * 
   * @param rel the {@link Relation} to add
   */
  public void addEdge(Relation rel) {
    if (Edges == null) {
      this.Edges = new ArrayList<Relation>();
    }
    this.Edges.add(rel);
  }

  /**
   * Remove an edge from the Decision Network.
   * @category MODIFIER
   * 
   * @param rel the {@link Relation}to remove
   */
  public void removeEdge(Relation rel) {
    this.Edges.remove(rel);
  }

  /**
   * Adds the edges to the Decision Network.
   * @category MODIFIER
   * 
   * @param mas the {@link Relation}s to add
   */
  public void addEdges(MetaAssertion[] mas) {
    if (Edges == null) {
      this.Edges = new ArrayList<Relation>();
    }
    if (mas != null) {
      for (int i = 0; i < mas.length; i++) {
        this.Edges.add((Relation) mas[i]);
      }
    }
  }

  /**
   * Adds the edges to the Decision Network.
   * @category MODIFIER
   * 
   * @param mas the list of {@link Relation}s to add
   */
  public void addEdges(List<? extends MetaAssertion> mas) {
    if (Edges == null) {
      this.Edges = new ArrayList<Relation>();
    }
    for (int i = 0; i < mas.size(); i++) {
      this.Edges.add((Relation) mas.get(i));
    }
  }

  /**
   * Removes the edges from the Decision Network.
   * @category MODIFIER
   * 
   * @param mas the {@link Relation}s to remove
   */
  public void removeEdges(MetaAssertion[] mas) {
    for (int i = 0; i < mas.length; i++) {
      this.Edges.remove(mas[i]);
    }
  }

  /**
   * Gets the nodes.
   * @category ACCESSOR
   * 
   * @return the nodes
   */
  public List<ComponentDecision> getNodes() {
    return this.Nodes;
  }

  /**
   * Gets the edges.
   * @category ACCESSOR
   * 
   * @return the edges
   */
  public List<Relation> getEdges() {
    return this.Edges;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    String ret = new String();
    ret += "Nodes ";
    if (Nodes != null)
      ret += "(" + Nodes.size() + ")";
    ret += ":\n";

    if (Nodes != null) {
      for (int i = 0; i < Nodes.size(); i++){
        ret += Nodes.get(i).toStringStandardProperties()+Nodes.get(i).getLabel();
        ret += "\n";
      }
    }

    ret += "Edges ";
    if (Edges != null)
      ret += "(" + Edges.size() + ")";
    ret += ":\n";

    if (Edges != null) {
      for (int i = 0; i < Edges.size(); i++){
        ret += "  " + Edges.get(i) + "\n";
      }
    }
    return ret;
  }

  /**
   * Checks if this {@link DecisionNetwork} equals another object.
   * 
   * @param obj the object
   * 
   * @return true, if this {@link DecisionNetwork} equals the given object
   */
  @Override
  public boolean equals(Object obj) {
    if (!(getClass().equals(obj.getClass())))
      return false;
    return id == ((DecisionNetwork) obj).id;
  }

}
