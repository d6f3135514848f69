package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;

/**
 * <p>
 * <b>Title:</b> IStateVariableComponentDecisionType.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> Interface for state variable type of decisions.
 * </p>
 */
public interface IStateVariableComponentDecisionType extends IAssertionType {

}
