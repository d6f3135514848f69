package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Map;

/**
 * This is an enumerated variable.
 *
 */
public class ShallowEnumeration extends Enumeration
{

    /**
     * The value of the variable in case is a constant.
     */
    private String value;

    /**
     * Is the enumeration a singleton?
     */
    private boolean singleton = false;

    /**
     * Constructor.
     *
     * @param r The reasoner associated with the constraint.
     * @param id Its unique identity. 
     */
    public ShallowEnumeration(Reasoner r, int id)
    {
        super(r, id);
        UnderlyingReference = null;
        isSymbolic = true;
    }

    /**
     * Constructor.
     *
     * @param id The unique identity.
     * @param label The reasoner label we can associate to it.
     * @param specific_knowledge The specific data that can be associated to the data.
     * @param parametric_specific_knowledge 
     * @param name The name associated with the enumeration.
     * @param d_type The data type.
     * @param e_type The element type.
     * @param value
     */
    public ShallowEnumeration
    (
       int id, 
       String label, 
       Map<Class<?>, Object> specific_knowledge,
       Map<String, Object> parametric_specific_knowledge,
       String name,
       DataType d_type,
       IElementType e_type, 
       String value
    )
    {
        // Call super constructor...
        super(id, 
              label, 
              specific_knowledge, 
              parametric_specific_knowledge, 
              name, 
              d_type, 
              e_type);
        
        this.value = value;
        singleton = true;
    }

    /**
     * Constructor.
     *
     * @param id The unique identity.
     * @param label The reasoner label we can associate to it.
     * @param specific_knowledge The specific data that can be associated to the data.
     * @param parametric_specific_knowledge 
     * @param name The name associated with the enumeration.
     * @param d_type The data type.
     * @param e_type The element type.
     */
    public ShallowEnumeration
    (
        int id, 
        String label, 
        Map<Class<?>, Object> specific_knowledge,
        Map<String, Object> parametric_specific_knowledge,
        String name,
        DataType d_type,
        IElementType e_type
    )
    { 
        // Call super constructor...
        super(id, 
              label, 
              specific_knowledge, 
              parametric_specific_knowledge, 
              name, 
              d_type, 
              e_type);
    }
    
    /**
     * Set the value of the constant.
     *
     * @param newVal The new value if the enumeration.
     */
    @Override
    public void setValue(Object newVal)
    {
        // General protection for reasoner execution.
        if (reasoner.isProtectExecution())
        {
            if (!(newVal instanceof String))
            {
                throw new DataRuntimeException("Invalid singleton value setting!");
            }

            // Check if the value belongs to the possible values.
            if (!((EnumerationParameterType) data_type).getValues().contains(newVal))
            {
                throw new DataRuntimeException("Invalid singleton value setting: " + newVal);
            }
        }

        value = (String) newVal;
        singleton = true;
    }

    /**
     * Get the value of the constant.
     *
     * @return The value of the enumerated variable as an object.
     */
    @Override
    public Object getValue()
    {
        return value;
    }

    /**
     * Reasoner's default execution hybrid string representation.
     *
     * @return Its string representation.
     */
    @Override
    public String toString()
    {
        String s = toStringStandardProperties();

        if (name != null)
        {
            s += name;
        }
        else
        {
            s += "<NO-NAME>";
        }

        if (getDataType() == null)
        {
            s += " <NO-TYPE>";
            return (s);
        }

        s += " Type Id: " + getDataType().getId();

        if (singleton == true)
        {
            s += " Value = '" + value + "'";
        }
        
        if (label != null)
        {
            s += "{" + label + "}";
        }

        return (s);
    }

    /**
     * Get the short form of the string which is the concatenation
     * of the name with the id.
     * 
     * @return The predicate's short form.
     */
    @Override
    public String toStandardString()
    {
        String s = new String();

        if (isConstant())
        {
            s += name + "[Id=" + id + "] = " + getValue();
        }
        else
        {
            s += name + "[Id=" + id + "]";
        }

        return (s);
    }

    /**
     * Does the shallow enumeration reference correspond to a constant.
     *
     * @return True if this is a constant otherwise false.
     */
    @Override
    public boolean isConstant()
    {
        return (singleton);
    }

    /**
     * Export the data element.
     *
     * @return The exported data element.
     */
    @Override
    public ReasonerEntity getExportedEntity()
    {
        Element e = null;

        if (type.equals(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE))
        {
            e = new ShallowEnumeration(-1, 
                                       label, 
                                       SolverSpecificKnowledge, 
                                       ParameterSolverSpecificKnowledge,
                                       name,
                                       data_type,
                                       type);
        }

        if (type.equals(DataElementType.CONSTANT_ENUMERATED_VARIABLE))
        {
            e = new ShallowEnumeration(-1, 
                                       label, 
                                       SolverSpecificKnowledge,
                                       ParameterSolverSpecificKnowledge,
                                       name,
                                       data_type, 
                                       type, 
                                       value);
        }

        return (e);
    }
}
