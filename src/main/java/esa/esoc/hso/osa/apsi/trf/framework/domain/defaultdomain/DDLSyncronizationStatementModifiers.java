package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

/**
 * A box of modifiers for the synchronization statement
 * 
 *
 */
public class DDLSyncronizationStatementModifiers {

	public boolean to_be_unified = false;
	
	public boolean to_be_expanded = false;
	
	public boolean or_synchronization = false;

}
