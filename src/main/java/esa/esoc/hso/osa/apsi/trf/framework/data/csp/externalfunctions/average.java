/*
 * Computes the mean of a parameter's admissible values and writes it as a Double into an
 * AssignableObject output, choosing the method by data kind; the Object variant instead converts a
 * single Long or Integer to double.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions;

import esa.esoc.hso.osa.apsi.trf.framework.data.IExternalFunction;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.NumericParameterType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Iterator;

public class average implements IExternalFunction {

	@Override
	public void getValue(Data[] inputData, Data outputData) {
		// Only the first input is used; an empty array throws ArrayIndexOutOfBoundsException.
		Data in = inputData[0];
		if (in instanceof AssignableObject) {
			if (!in.getDataType().isOrdered()) {
				throw new DataRuntimeException("Unapplicable data: " + in);
			} else {
				// Asks the reasoner for the bounds of the input and averages them; both are cast
				// to Double, so for [2.0, 5.0] the output is 3.5.
				DataBounds query = (DataBounds) in.getReasoner().createElementQuery(DataDefaultElementQueryType.BOUNDS);
				query.setData(in);
				in.getReasoner().askQuery(query);
				((AssignableObject) outputData).setValue(((Double) query.getLb() + (Double) query.getUb()) / 2.0);
			}
		} else {
			if (!(in.getDataType() instanceof NumericParameterType)) {
				throw new DataRuntimeException("Not numeric type: " + in);
			} else if (in.getDataType().isCountable()) {
				DataValues q1 = (DataValues) in.getReasoner().createElementQuery("VALUES");
				q1.setData(in);
				in.getReasoner().askQuery(q1);
				Iterator<?> iterator = q1.getIterator();
				// Values are unboxed as int and summed in int; with no values counter stays 0 and
				// the division gives NaN.
				int counter = 0;
				int total = 0;
				while (iterator.hasNext()) {
					int next = (int) iterator.next();
					counter++;
					total += next;
				}

				((AssignableObject) outputData).setValue((double) total / counter);
			} else if (in.getDataType().isOrdered()) {
				// The integer formula reduces to the midpoint: for [2, 5], (2+5) * (4/2.0) / 4 =
				// 3.5.
				DataBounds query = (DataBounds) in.getReasoner().createElementQuery(DataDefaultElementQueryType.BOUNDS);
				query.setData(in);
				in.getReasoner().askQuery(query);
				// mean of the integer interval [lb, ub]: sum of the values divided by their count
				((AssignableObject) outputData)
						.setValue(((double) ((long) (int) query.getLb() + (int) query.getUb())
								* ((double) (((long) (int) query.getUb() - (int) query.getLb() + 1)) / 2.0))
								/ ((long) (int) query.getUb() - (int) query.getLb() + 1));
			}

		}

	}

	@Override
	public String getName() {
		return new String("average");

	}

	@Override
	public void getValue(Object[] inputData, Data outputData) {
		Object in = inputData[0];
		// Only Long or Integer inputs pass; each is written as its double value, so 7 becomes 7.0,
		// and anything else, including null, throws.
		if ((in instanceof Long) || (in instanceof Integer)) {
			if (in instanceof Long) {
				((AssignableObject) outputData).setValue(((Long) in).doubleValue());
			}
			if (in instanceof Integer) {
				((AssignableObject) outputData).setValue(((Integer) in).doubleValue());
			}
		} else {
			throw new DataRuntimeException("Not numeric type: " + in);
		}

	}

	@Override
	public Object getValue(Object[] inputData) {
		return null;
	}

}
