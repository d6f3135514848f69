/*
 * Answers external-function calls with a constant: both output-writing getValue variants ignore
 * their inputs and store the Double 1.5 into the output, which must be an AssignableObject.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions;

import esa.esoc.hso.osa.apsi.trf.framework.data.IExternalFunction;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;

/**
 * A generic external function, to show possible implementation of the interface.
 * 
 *
 */
public class GenericProductionFunction implements IExternalFunction {

	/**
	 * inputData is never read, so a null or empty array still yields 1.5.
	 */
	@Override
	public void getValue(Data[] inputData, Data outputData) {
		((AssignableObject)outputData).setValue(new Double(1.5));

	}

	@Override
	public String getName() {
		return new String("GenericProductionFunction");
	}

	@Override
	public void getValue(Object[] inputData, Data outputData) {
		((AssignableObject)outputData).setValue(new Double(1.5));
	}

	@Override
	public Object getValue(Object[] inputData) {
		return null;
	}

}
