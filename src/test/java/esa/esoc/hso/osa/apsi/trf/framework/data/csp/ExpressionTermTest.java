/*
 * Checks the strings an ExpressionTerm gives through toString, toPDLString and getLabel. It covers
 * a signed constant term and a bare assignable object, plus equality of two terms over equal
 * constants.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The printed forms of expression terms.
 */
public class ExpressionTermTest {

	private CSPParameterManager dm;

	@Before
	public void manager() {
		dm = new CSPParameterManager();
	}

	private Numeric constant(int value) {
		Numeric c = (Numeric) dm.createElement("CONSTANT_INTEGER");
		c.setValue(Integer.valueOf(value));
		return c;
	}

	@Test
	public void signedTermOfAConstantPrintsItsValue() {
		ExpressionTerm plus = new ExpressionTerm(LinearParameterConstraintConstants.Plus, constant(3));
		// Both terms carry Plus, and the printed sign comes from the constant's value, so Plus
		// over -3 prints " - 3".
		ExpressionTerm minus = new ExpressionTerm(LinearParameterConstraintConstants.Plus, constant(-3));
		assertEquals(" + 3", plus.toString());
		assertEquals(" - 3", minus.toString());
		// toPDLString drops the " + " of a positive term but keeps the " - " of a negative one.
		assertEquals("3", plus.toPDLString());
		assertEquals(" - 3", minus.toPDLString());
		assertEquals(" + 3", plus.getLabel());
		assertEquals(" - 3", minus.getLabel());
		assertEquals(new ExpressionTerm(LinearParameterConstraintConstants.Plus, constant(3)), plus);
	}

	@Test
	public void termOfAnUnassignedObjectPrintsTheObject() {
		AssignableObject o = (AssignableObject) dm.createElement("ASSIGNABLE_OBJECT");
		o.setName("o");
		ExpressionTerm t = new ExpressionTerm(o);
		// With no value, the PDL form is a variable named after the object's super id, while the
		// label uses the name set above.
		assertEquals("?data_" + o.getSuperId(), t.toPDLString());
		assertEquals("o", t.getLabel());
	}
}
