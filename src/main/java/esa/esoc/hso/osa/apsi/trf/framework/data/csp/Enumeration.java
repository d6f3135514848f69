/*
 * Enumeration models an enumerated constraint-solver parameter whose domain comes from an
 * EnumerationParameterType held by its reasoner, which must be a CSPParameterManager. The type is
 * set once through setDataType, which checks that the manager knows it and caches its value set.
 * The setValues overloads build or borrow a type, set it, then have the manager initialise the
 * parameter. In this class getValue and setValue throw, so the value is fixed by constraints and
 * read through queries. importElement and getExportedEntity copy the parameter into another
 * reasoner or into a detached copy.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IEnumeratedVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Map;
import java.util.Set;

/**
 * Enumerated Parameter class.
 */

public class Enumeration extends CSPParameter implements IEnumeratedVariable {

    /**
     * The domain is the same Set object the type returns from getValues, so elements later added
     * to the type show up here; it stays null until a type is set.
     */
    protected Set<String> values;

    
    /**
     * @param r a super-reasoner
     * @param Id an id
     */
    public Enumeration(Reasoner r, int Id) {
        super(r, Id);
        data_type = null;
        values = null;
        isConstant = false;
        isSymbolic = false;
    }
    
    /**
     * Parameter constructor(internal parameter).
     * 
     * @param id the parameter ID
     * @param label the label
     * @param specific_knowledge the solver specific knowledge.
     * @param parametric_specific_knowledge the parametric solver specific knowledge.
     * @param name the name
     * @param d_type data type
     * @param e_type element type
     */
    public Enumeration(int id, String label, Map<Class<?>, Object> specific_knowledge,
            Map<String, Object> parametric_specific_knowledge, String name, DataType d_type, IElementType e_type) {
        super(id, label, specific_knowledge, parametric_specific_knowledge, name, d_type, e_type);
    }

    @Override
    public void setDataType(DataType newVal) {

        // A type can be assigned only once, so a second setDataType or setValues call on the same
        // parameter throws.
        if (data_type != null) {
            throw new DataRuntimeException("Attempt to reset the type of the parameter " + getName());
        }

        // The reasoner is cast to CSPParameterManager here, and the new type must already be among
        // its known data types.
        if (!((CSPParameterManager) reasoner).getDataTypes().contains(newVal)) {
            throw new DataRuntimeException("Attempt to set an unknown type for the parameter " + getName());
        }

        data_type = newVal;

        // data_type is assigned before this cast, so a type that is not an
        // EnumerationParameterType leaves the parameter typed with values still null.
        values = ((EnumerationParameterType) newVal).getValues();
    }

    /**
     * Returns the value of this enumerative CSP parameter.
     * 
     * @return the values of this enumerative parameter.
     */
    @Override
    public Set<String> getRangeValues() {
        return values;
    }

    /**
     * to string method.
     * 
     * @return a string describing the parameter
     */
    @Override
    public String toString() {

        String s = toStringStandardProperties();

        // name
        if (name != null) {
            s = s + name;
        } else {
            s = s + " <NO-NAME>";
        }

        // type
        if (getDataType() == null) {
            // Returning here means the reference and the label are only printed for typed
            // parameters.
            s = s + " <NO-TYPE>";
            return s;
        }

        s = s + " Type Id: " + getDataType().getId();

        if (UnderlyingReference != null) {
            s = s + " (-->" + UnderlyingReference + ")";
        }

        if (label != null) {
            s = s + "{" + label + "}";
        }

        return s;

    }

    /**
     * Returns a String representation of this parameter.
     */
    public String ExtToString() {
        String s = new String();
        s = s + name + " " + values.toString();
        s = s + " : " + data_type;
        if (UnderlyingReference != null) {
            s = s + "(h" + UnderlyingReference + ")";
        } else {
            s = s + "(l)";
        }
        return s;
    }

    @Override
    public Object getValue() {
        throw new DataRuntimeException(
                "Invalid call. Not constant parameter. Use queries to access the value of this parameter");
    }

    @Override
    public void setValue(Object o) {
        throw new DataRuntimeException(
                "Invalid setting. Not shallow parameter. Use constraints to fix the value of this parameter");
    }

    @Override
    public void setValues(Set<String> values) {

        // The type name is derived from the parameter id, for example id 7 gives
        // TypeEnumeratedParId_7, and initData runs only after the type is set.
        EnumerationParameterType enumeration = new EnumerationParameterType((DataManager) reasoner, "TypeEnumeratedParId_" + id,
                values);
        this.setDataType(enumeration);
        ((CSPParameterManager) reasoner).initData(this);

    }

    @Override
    public void setValues(String[] values) {
        EnumerationParameterType enumeration = new EnumerationParameterType((DataManager) reasoner, "TypeEnumeratedParId_" + id,
                values);
        this.setDataType(enumeration);
        ((CSPParameterManager) reasoner).initData(this);
    }

    @Override
    public void setValues(Data var) {
        // The other data's type object is shared rather than copied.
        this.setDataType(var.getDataType());
        ((CSPParameterManager) reasoner).initData(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Element#importElement(esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner[])
     */
    @Override
    public Element importElement(Reasoner... r) {

        // Only the first reasoner is used as the target, and an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        Data e = (Data) r[0].createElement(type);
        e.setName(name);
        e.setDataType(data_type);
        ((CSPParameterManager) r[0]).initData(e);

        // Constant enumerated parameters also carry their fixed value into the new element.
        if (type.equals(DataElementType.CONSTANT_ENUMERATED_VARIABLE)) {
            e.setValue(this.getValue());
        }
        return e;
    }

    /*
     * (non-Javadoc)
     * 
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity#getExportedEntity()
     */
    @Override
    public ReasonerEntity getExportedEntity() {
        // The exported copy gets id -1 and shares the type and both knowledge maps with this
        // parameter.
        Element e = new Enumeration(-1, label, SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, name, data_type,
                type);
        return e;

    }
}
