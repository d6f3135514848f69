package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;

/**
 * A query for the temporal module to check if assertions are compatible,
 * incompatible or may be compatible.
 */
public class TemporalCompatibility extends TemporalQuery
{
	private TemporalElement first = null;
	private TemporalElement second = null;
	private IBoundedTemporalConstraint ttype = null;

	// -------------------- The result of the query ---------------------------
	public static int ALWAYS = 100; // Accessible from outside
	public static int NEVER = 101; // Accessible from outside
	public static int MAY_BE = 102; // Accessible from outside

	private int result;


	// ====================== Default constructor
	// ============================================
	public TemporalCompatibility()
	{

	}


	// ====================== Gets and sets the first element
	// ============================
	public TemporalElement getFirst()
	{
		return first;
	}


	public void setFirst(TemporalElement newVal)
	{
		first = newVal;
	}


	// ====================== Gets and sets the second element
	// ============================
	public TemporalElement getSecond()
	{
		return second;
	}


	public void setSecond(TemporalElement newVal)
	{
		second = newVal;
	}


	// ====================== Gets and sets the assertion type
	// ===============================
	public IBoundedTemporalConstraint getAssertionType()
	{
		return ttype;
	}


	public void setAssertion(IBoundedTemporalConstraint newVal)
	{
		ttype = newVal;
		first = newVal.getFrom();
		second = newVal.getTo();
	}


	// ================ Displays the type of the compatibility query
	// ========================================
	@Override
	public String toString()
	{
		String s = new String("Temporal Compatibility Between ");
		s += first;
		s += " and ";
		s += second;
		s += " Result: ";
		if (result == ALWAYS)
		{
			s += "ALWAYS";
		}
		if (result == NEVER)
		{
			s += "NEVER";
		}
		if (result == MAY_BE)
		{
			s += "MAY BE";
		}
		return s;
	}


	// ================= Methods allowing to get and set the result and the scope
	// ==========================

	// Result accessor
	public int getResult()
	{
		return result;
	}


	public void setResult(int newVal)
	{
		result = newVal;
	}


	@Override
	public Element[] getScope()
	{
		return new Element[]
		{
				first, second
		};
	}


	@Override
	public void setScope(Element... scope)
	{
		this.first = ((TemporalElement) scope[0]);
		this.second = ((TemporalElement) scope[1]);
	}

}
