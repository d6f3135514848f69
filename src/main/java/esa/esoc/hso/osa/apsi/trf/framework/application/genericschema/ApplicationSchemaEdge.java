package esa.esoc.hso.osa.apsi.trf.framework.application.genericschema;

/**
 * For support of more complex solver sequences that are not simply sequential 
 */
public abstract class ApplicationSchemaEdge {	
}
