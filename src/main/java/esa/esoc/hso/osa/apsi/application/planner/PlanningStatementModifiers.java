package esa.esoc.hso.osa.apsi.application.planner;

/**
 * A <i>Planning Statement Modifier</i> changes the behaviour of a <i>ComponentDecision</i> on a particular <i>Synchronization</i>.
 * Two kinds of behaviour modification are represented:  
 * 
 *  the <i>to be expanded</i>, which specifies if the Statement applied to the 
 *  corresponding ComponentDecision has to be added to the plan (synchronization on assertion 
 *  addition), independently from the fact that the associated Synchronization is optional or mandatory;
 * 
 *  the <i>to be unified</i>, which specifies if the Statement applied to the 
 *  corresponding ComponentDecision has to be matched to a ComponentDecision already present in the plan
 *  (synchronization on assertion retraction), independently from the fact that the associated Synchronization 
 *  is optional or mandatory;  
 * 
 */
public class PlanningStatementModifiers {
	
	
	public boolean to_be_unified  = false;
	public boolean to_be_expanded = false;
}
