/*
 * Two flags marking a statement for unification or expansion, both false until set.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

public class PlanningStatementModifiers 
{
	public boolean to_be_unified = false;
	public boolean to_be_expanded = false;

	public PlanningStatementModifiers()
	{ }
}
