/*
 * Tests CSPParameterManager from end to end. The @Before method builds x and y with the sum
 * constraint, and each test then posts more constraints through add, reads domains back with a
 * BOUNDS query, extracts a solution or asks for unification. The helpers binary and bounds wrap
 * the manager's string-typed createAssertion and createElementQuery calls.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.trf.framework.data.DataProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;

import org.junit.Before;
import org.junit.Test;

/**
 * The CSP parameter manager over its choco solver: x + y = 4, x and y in [0,10].
 */
public class Choco3WrapperTest {

	private CSPParameterManager dm;
	private Numeric x, y;

	@Before
	public void csp() {
		dm = new CSPParameterManager();
		x = (Numeric) dm.createElement("INTEGER_VARIABLE");
		x.setBounds(0, 10);
		y = (Numeric) dm.createElement("INTEGER_VARIABLE");
		y.setBounds(0, 10);
		LinearParameterConstraint sum = (LinearParameterConstraint) dm.createAssertion("LINEAR_CONSTRAINT");
		// The coefficients 1 and 1 with the trailing -4 read as x + y - 4 = 0.
		sum.setConstraint(LinearConstraintType.Equals, new Data[] {x, y}, new int[] {1, 1, -4});
		assertTrue(dm.add(sum));
	}

	/**
	 * Builds a two-term constraint of the given type between a parameter and an integer constant;
	 * the caller decides whether to post it.
	 */
	private BinaryParameterConstraint binary(String type, Data p, int value) {
		BinaryParameterConstraint c = (BinaryParameterConstraint) dm.createAssertion(type);
		c.setTerms(p, Integer.valueOf(value));
		return c;
	}

	/**
	 * Returns the domain [lb, ub] of a parameter after propagation, read from a BOUNDS query.
	 */
	private int[] bounds(Numeric p) {
		DataBounds q = (DataBounds) dm.createElementQuery("BOUNDS");
		q.setData(p);
		dm.askQuery(q);
		return new int[] {(Integer) q.getLb(), (Integer) q.getUb()};
	}

	@Test
	public void unsatisfiableConstraintIsRefused() {
		// x >= 3 together with x + y = 4 leaves x in [3,4], so the upper bound of y drops to 4 - 3
		// = 1.
		assertTrue(dm.add(binary("GREATER_EQUALS", x, 3)));
		assertEquals(1, bounds(y)[1]);
		// y > 2 contradicts x >= 3 and x + y = 4
		assertFalse(dm.add(binary("GREATER", y, 2)));
		// the refused constraint left the CSP as it was
		assertEquals(0, bounds(y)[0]);
		assertEquals(1, bounds(y)[1]);
	}

	@Test
	public void extractedSolutionSatisfiesTheConstraints() {
		// x != 0 removes one value but still leaves solutions, for example x = 4 and y = 0.
		assertTrue(dm.add(binary("NOT_EQUALS", x, 0)));
		assertTrue(dm.extractSolution(null));
		DataProblemSolution s = (DataProblemSolution) dm.createElementQuery("SOLUTION");
		assertTrue(dm.askQuery(s));
		int vx = (Integer) s.getValue(x);
		int vy = (Integer) s.getValue(y);
		assertEquals(4, vx + vy);
		assertTrue(vx != 0);
		// the solution is bound: the bounds are the values
		assertEquals(vy, bounds(y)[0]);
		assertEquals(vy, bounds(y)[1]);
	}

	@Test
	public void assignmentInAnArrayDoesNotDropTheOtherConstraints() {
		AssignableObject o = (AssignableObject) dm.createElement("ASSIGNABLE_OBJECT");
		// Both constraints go into a single add call, so the assignment must not cause x >= 3 to
		// be skipped.
		Assertion[] both = {binary("OBJECT_ASSIGNMENT", o, 7), binary("GREATER_EQUALS", x, 3)};
		assertTrue(dm.add(both));
		assertEquals(Integer.valueOf(7), o.getValue());
		// x >= 3 was posted too: y <= 1
		assertEquals(1, bounds(y)[1]);
		// retract takes the same array that add accepted.
		assertTrue(dm.retract(both));
	}

	@Test
	public void constantOutOfTheDomainNeverUnifies() {
		Numeric c = (Numeric) dm.createElement("CONSTANT_INTEGER");
		c.setValue(Integer.valueOf(7));
		// x + y = 4 leaves x in [0,4]
		assertEquals(DataCompatibility.NEVER, dm.getUnderlyingSolver().canUnifyVariables(c, x));
	}
}
