package esa.esoc.hso.osa.apsi.trf.framework.application.genericschema;

import java.util.ArrayList;

/**
 * The abstract class of application solver sequence presented by the schema
 */
@SuppressWarnings("serial")
public abstract class SequenceApplicationSchema {
	/**
	 * The application schema nodes
	 */
	protected ArrayList<ApplicationSchemaNode> nodes = null;

	/**
	 * The application schema edges
	 */
	protected ArrayList<ApplicationSchemaEdge> edges = null;

	/**
	 * Root node of schema
	 */
	protected ApplicationSchemaNode root = null;
	
	/**
	 * The constructor of application schema
	 */
	public SequenceApplicationSchema() {
		super();
		nodes = new ArrayList<ApplicationSchemaNode>();
		edges = new ArrayList<ApplicationSchemaEdge>(); 
	}

	/**
	 * Method to add a new node to schema
	 * @param newVal
	 */
	public void addNode(ApplicationSchemaNode newVal) {
		nodes.add(newVal);
	}
	
	/**
	 * Method to add a new edge to schema
	 * @param newVal
	 */
	public void addEdge(ApplicationSchemaEdge newVal) {
		edges.add(newVal);
	}

	/**
	 * Retrieve Root Node of a schema
	 * @return root node of schema
	 */
	public ApplicationSchemaNode getRoot() {
		return root;
	}

	/**
	 * Set Root Node of a schema
	 * @param root the root node of schema
	 */
	public void setRoot(ApplicationSchemaNode root) {
		this.root = root;
	}
}
