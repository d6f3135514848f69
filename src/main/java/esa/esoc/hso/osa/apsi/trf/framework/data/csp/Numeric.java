/*
 * Represents an integer CSP parameter whose bounds come from its data type: when setDataType
 * receives a NumericParameterType, it copies that type's lower and upper bounds into minValue and
 * maxValue. Each setBounds overload builds or takes a type and passes it through setDataType. It
 * then asks the reasoner, cast to CSPParameterManager, to initialise the parameter's data, so the
 * type is always in place before initData runs. The value is never read or written directly here,
 * because getValue and setValue both throw. importElement rebuilds the parameter in another
 * reasoner, and getExportedEntity returns a detached copy.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IIntegerVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Map;

public class Numeric extends CSPParameter implements IIntegerVariable {

	/**
	 * Integer.MIN_VALUE and Integer.MAX_VALUE stand for unbounded ends; ExtToString prints them as
	 * -INF and +INF.
	 */
	protected int minValue;
	protected int maxValue;

	/**Create a parameter with unbounded lower/upper bounds*/
	public Numeric(Reasoner r, int Id) {
		super(r, Id);
		name = null;
		minValue = Integer.MIN_VALUE;
		maxValue = Integer.MAX_VALUE;
		data_type = null;
		isConstant = false;
		isSymbolic = false;
	}
	
	/**
	 * Passes every descriptor to the superclass; getExportedEntity uses this form with id -1.
	 */
	public Numeric(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, String name, DataType d_type, IElementType e_type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, name, d_type, e_type);
	}
	
	
	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	
	/** 
	 * The type of a parameter in the CSP can be set only once. This method raises an exception
	 * if a attempt is made to reset the type of a parameter
	 * @param newVal the new type of this parameter
	 */
	public void setDataType(DataType newVal) {
		// The checks run only while the reasoner protects execution; otherwise a type can be
		// replaced, or an unregistered type accepted, without error.
		if (reasoner.isProtectExecution()) {
			if (data_type != null)
				throw new DataRuntimeException("Attempt to reset the type of the parameter " + getName());
			if (!((CSPParameterManager)reasoner).getDataTypes().contains(newVal))
				throw new DataRuntimeException("Attempt to set an unknown type for the parameter " + getName());
		}
		data_type = newVal;
		
		// Types that are not numeric leave the bounds as they were. For example, a type with lb 0
		// and ub 10 gives minValue 0 and maxValue 10; getLb returns an Object, hence the Integer
		// cast.
		if (data_type instanceof NumericParameterType) {
			minValue = (Integer)(((NumericParameterType)newVal).getLb());
			maxValue = (Integer)(((NumericParameterType)newVal).getUb());
		}		
	}

	public String toString() {
		String s = toStringStandardProperties();
		if (name != null) 
			s += name;
		else
			s += " <NO-NAME>";
		
		if (getDataType() == null) {
			s+=" <NO-TYPE>";
			return s;
		}
		s += " Type Id: " + getDataType().getId();
		if (Reasoner.log.isTraceEnabled() && UnderlyingReference != null) {
			s+=" (-->" + UnderlyingReference + ")";
		}
		if (label != null) {
			s += "{"+label+"}";
		}
		return s;
	}

	public String ExtToString() {
		String s = new String();
		s += name + " ";
		s += "[";
		// With minValue Integer.MIN_VALUE and maxValue 10, the result reads "name [-INF,10]  :
		// type(l)".
		if (minValue == Integer.MAX_VALUE)
			s+="+INF";
		if (minValue == Integer.MIN_VALUE)
			s+="-INF";
		if (minValue > Integer.MIN_VALUE && minValue < Integer.MAX_VALUE)
			s+=minValue;
		
		s+=",";
		
		if (maxValue == Integer.MAX_VALUE)
			s+="+INF";
		if (maxValue == Integer.MIN_VALUE)
			s+="-INF";
		if ( maxValue > Integer.MIN_VALUE && maxValue < Integer.MAX_VALUE)
			s+=maxValue;
		
		s += "]  " + ": " + data_type;
		// The suffix is "(h" plus the reference when an underlying reference exists, and "(l)"
		// when none does.
		if (UnderlyingReference != null)
			s += "(h" + UnderlyingReference + ")";
		else
			s+="(l)";
		return s;
	}
	
	public Object getValue() {
		throw new DataRuntimeException("Invalid call. Not constant parameter. Use queries to access the value of this parameter");
	}
	
	
	public void setValue(Object o) {
		throw new DataRuntimeException("Invalid setting. Not shallow parameter. Use constraints to fix the value of this parameter");
	}
	
	public void setBounds(int lb, int ub) {
		// The new type's name includes this parameter's id. Under protected execution, setDataType
		// throws if a type is already set, so in that mode this succeeds at most once per
		// parameter.
		NumericParameterType numeric = new NumericParameterType((DataManager)reasoner, "TypeNumericCountable_ParId_" + id, lb, ub);
		setDataType(numeric);
		((CSPParameterManager)reasoner).initData(this);
	}
	
	public void setBounds(int lb, int ub, boolean countable) {
		NumericParameterType numeric = new NumericParameterType((DataManager)reasoner, "TypeNumericCountable_ParId_" + id, lb, ub);
		// The type is not countable unless the caller asks for it.
		if (countable)
			numeric.setCountable();
		setDataType(numeric);
		((CSPParameterManager)reasoner).initData(this);
	}
	
	public void setBounds(Data v) {
		setDataType(v.getDataType());
		((CSPParameterManager)(reasoner)).initData(this);
	}
	

	@Override
	public Element importElement(Reasoner... r) {
		// Only the first reasoner passed is used. Unbounded variable kinds receive just the name.
		// A constant integer gets its value copied and returns before any typing. Every other kind
		// takes this parameter's data type and is initialised in the target reasoner.
		Data e = (Data)r[0].createElement(type);
		e.setName(name);
		if (!(type.equals(DataElementType.UNBOUNDED_INTEGER_VARIABLE) || type.equals(DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE))) {
			if (type.equals(DataElementType.CONSTANT_INTEGER)) {
				e.setValue(getValue());
				return e;
			}
			e.setDataType(data_type);
			((CSPParameterManager)r[0]).initData(e);
		}
		return e;
	}
	
	@Override
	public ReasonerEntity getExportedEntity() {
		// The copy gets id -1 and keeps this parameter's label, knowledge maps, name, data type
		// and element type.
		Element e = new Numeric(-1, label, this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, name, data_type, type);
		return e;
	}
}
