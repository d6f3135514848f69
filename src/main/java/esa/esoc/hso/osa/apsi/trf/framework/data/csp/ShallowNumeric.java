package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Map;

/**
 * This is a numerically-based shallow variable that may be constant or of symbolic nature. 
 *
 */
public class ShallowNumeric extends Numeric
{

    /**
     * Value of the shallow numeric.
     * It only has valid content in case the reference
     * is constant.
     */
    private int value = 0;

    /**
     * Is the numeric a singleton
     */
    private boolean singleton = false;

    /**
     * Constructor.
     *
     * @param r The reasoner.
     * @param id Its identity.
     */
    public ShallowNumeric(Reasoner r, int id)
    {
        super(r, id);

        name = null;
        minValue = Integer.MIN_VALUE;
        maxValue = Integer.MAX_VALUE;
        data_type = null;
        UnderlyingReference = null;

        // It should be altered in case of a constant node...
        isSymbolic = true;
    }

    /**
     * Constructor for a constant numeric variable.
     *
     * @param id
     * @param label
     * @param specific_knowledge
     * @param parametric_specific_knowledge 
     * @param name
     * @param d_type
     * @param e_type
     * @param value
     */
    public ShallowNumeric
    (
       int id,
       String label,
       Map<Class<?>, Object> specific_knowledge,
       Map<String, Object> parametric_specific_knowledge, 
       String name,
       DataType d_type,
       IElementType e_type,
       int value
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
     * Constructor for a numeric variable.
     *
     * @param id
     * @param label
     * @param specific_knowledge
     * @param parametric_specific_knowledge 
     * @param name
     * @param d_type
     * @param e_type
     */
    public ShallowNumeric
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
     * Set the value of the node.
     *
     * @param newVal The new value for the singleton node.
     */
    @Override
    public void setValue(Object newVal)
    {
        // General protection for reasoner execution.
        if (reasoner.isProtectExecution())
        {
            if (!(newVal instanceof Integer))
            {
                throw new DataRuntimeException("Invalid constant value setting!");
            }

            if ((int) newVal < minValue || (int) newVal > maxValue)
            {
                throw new DataRuntimeException("Invalid constant value setting!");
            }
        }

        value = (int) newVal;
        singleton = true;
    }

    /**
     * Get the value of the constant if that is the case.
     *
     * @return The value of the node.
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

        if (isConstant())
        {
            s += " Value: " + value;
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
     * Display the full domain with no optimizations, showing
     * the infinity markers for the extreme bounds.
     *
     * @return The extended string representation.
     */
    @Override
    public String ExtToString()
    {
        String s = new String();
        s += name + " ";
        s += "[";

        if (minValue == 9223372036854775806l || minValue == Integer.MAX_VALUE)
        {
            s += "+INF";
        }

        if (minValue == -9223372036854775807l || minValue == Integer.MIN_VALUE)
        {
            s += "-INF";
        }

        if (minValue > -9223372036854775807l && minValue < 9223372036854775806l
            && minValue != Integer.MAX_VALUE && minValue != Integer.MIN_VALUE)
        {
            s += minValue;
        }

        s += ",";

        if (maxValue == 9223372036854775806l || maxValue == Integer.MAX_VALUE)
        {
            s += "+INF";
        }

        if (maxValue == -9223372036854775807l || maxValue == Integer.MIN_VALUE)
        {
            s += "-INF";
        }

        if (maxValue > -9223372036854775807l && maxValue < 9223372036854775806l
            && maxValue != Integer.MAX_VALUE && maxValue != Integer.MIN_VALUE)
        {
            s += maxValue;
        }

        s += "]  : " + data_type;
        s += "(l)";

        return (s);
    }

    /**
     * Does the shallow numeric reference correspond to a constant.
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

        if (type.equals(DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE))
        {
            e = new ShallowNumeric(-1, 
                                   label, 
                                   SolverSpecificKnowledge, 
                                   ParameterSolverSpecificKnowledge, 
                                   name, 
                                   data_type, 
                                   type);
        }

        if (type.equals(DataElementType.SYMBOLIC_INTEGER_VARIABLE))
        {
            e = new ShallowNumeric(-1, 
                                   label, 
                                   SolverSpecificKnowledge, 
                                   ParameterSolverSpecificKnowledge, 
                                   name, 
                                   data_type, 
                                   type);
        }

        if (type.equals(DataElementType.CONSTANT_INTEGER))
        {
            e = new ShallowNumeric(-1, 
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
