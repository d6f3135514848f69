package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IConsistencyFeatureType;

/**
 * <p>
 * <b>Title:</b> IStateVariableConsistencyFeatureType.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> Interface to state variable type of consistency features.
 * </p>
 */
public interface IStateVariableConsistencyFeatureType extends IConsistencyFeatureType {

}
