package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Map;

/**
 * Class that holds the axiom instantiation in a TRF  Constraint
 * 
 */
public class PredicateConstraint extends CSPConstraint
{
  
    /**
     * Predicates that participate in the constraint
     */
    private Predicate[] predicates;

    /**
     * Translation of the (value-based) constraint into other
     * more fundamental CSP constraints.
     */
    private Assertion[] translation;

    /**
     * Default Constructor.
     *
     * @param ar The associated reasoner.
     * @param id The constructors Id.
     */
    public PredicateConstraint(Reasoner ar, int id)
    {
        super(ar, id);
    }

    /**
     * Constructor.
     *
     * @param id The constructors Id.
     * @param label The label associated 
     * @param specific_knowledge  
     */
    public PredicateConstraint
    (
       int id,
       String label,
       Map<Class<?>, Object> specific_knowledge,
       Map<String, Object> parametric_specific_knowledge
    )
    {
        super(id, 
              label, 
              specific_knowledge, 
              parametric_specific_knowledge, 
              DataConstraintType.PREDICATE_EQUALS );
    }

    /**
     * Return the predicates of the axioms.
     * 
     * @return The predicates of the axiom.
     */
    public Predicate[] getPredicates()
    {
        return predicates;
    }

    /**
     * Set the predicates of the axiom.
     * The first is the condition part and the second the effect part.
     *
     * @param predicates Array that holds predicates.
     */
    public void setPredicates(Predicate[] predicates)
    {
        if( reasoner.isProtectExecution() )
        {
            // There must be two
            if( predicates.length != 2 )
                throw new DataRuntimeException("Invalid Setting (Must be 2 predicates)");
      
            // Special cases for constant predicates
            if( predicates[ 0 ].isSymbolic() )
            {
                if( predicates[ 0 ].isConstant() )
                {
                    if( predicates[1].isConstant() )
                        throw new DataRuntimeException("Invalid Setting (Both constant predicates)." + 
                                                         predicates[0] + " - " + 
                                                         predicates[1] );

                    if( ! predicates[ 1 ].isSymbolic() )
                        throw new DataRuntimeException("Invalid Parameters (One is symbolic and one is not). " + 
                                                         predicates[ 0 ] + " -- " + 
                                                         predicates[ 1 ] );
                }
                else 
                {
                    if( ! predicates[ 1 ].isSymbolic() && ! predicates[ 1 ].isConstant() )
                        throw new DataRuntimeException("Invalid Parameters (One is symbolic and one is not). " + 
                                                         predicates[ 0 ] + " -- " + 
                                                         predicates[ 1 ] );
                }
            }
            else if( predicates[ 0 ].isConstant() )
            {
                if( predicates[ 1 ].isConstant() )
                    throw new DataRuntimeException("Invalid Parameters (Both constants)." + 
                                                     predicates[0] + " - " + 
                                                     predicates[1] );
                if( predicates[ 1 ].isSymbolic() )
                    throw new DataRuntimeException("Invalid Parameters (One is symbolic and one is not). " + 
                                                     predicates[ 0 ] + " -- " +
                                                     predicates[ 1 ] );
            }
            else
                if( predicates[ 1 ].isSymbolic() && ! predicates[ 1 ].isConstant() )
                    throw new DataRuntimeException("Invalid Parameters (One is symbolic and one is not). " + 
                                                     predicates[ 0 ] + " -- " + 
                                                     predicates[ 1 ] );
        } 
  
        // Update symbolic state
        if( predicates[ 0 ].isSymbolic() && ! predicates[ 0 ].isConstant() )
            isSymbolic = true;
  
        if( predicates[ 1 ].isSymbolic() && ! predicates[ 1 ].isConstant() )
            isSymbolic = true;
  
  
        this.predicates = predicates;

    }

    /**
     * Translate the current constraint to an array of more
     * fundamental (binary parameter) CSP constraints.
     * 
     * @return Array of binary CSP parameter constraints.
     */
    public Assertion[] toBinaryConstraints()
    {
        // May have already been performed
        if( translation != null )
            return translation;
  
        if( predicates == null )
          return null;
  
        if( predicates.length == 0 )
          return null;
  
        // Will hold the zero constraints, constraints that are already satisfied...
        // so they will not participate...
        int num_of_not_constraints = 0;
  
        // Get the parameters of the the predicate that we are interested for... 
        // So ONLY ONCE get the size
        int pars_number = predicates[0].getParameters().length;
  
        // Detect any pairs of constants...
        for( int k = 0 ; k < predicates.length - 1 ; k++ )
            for( int i = 0 ; i < pars_number ; i++ )
                if(  predicates[k].getParameter(i).isConstant() && predicates[k+1].getParameter(i).isConstant() )
                {
                    if( reasoner.isProtectExecution() &&
                        ! predicates[k].getParameter(i).getValue().equals(predicates[k+1].getParameter(i).getValue()) )
                        return null;
                    else
                        num_of_not_constraints++;
                }
        
        // Create the constraints
        translation = reasoner.createAssertion(
          DataConstraintType.BINARY_PARAMETER_CONSTRAINT, 
          (predicates.length - 1) * predicates[0].getParameters().length - num_of_not_constraints );
  
        // Fill them
        int counter = 0;
  
        // Mark them as derived...
        for( int i = 0 ; i < translation.length ; i++ )
            translation[ i ].setDerived( true );
  
        // It is a constraint between two consecutive
        // predicates perfect for the equals predicate.
        for( int k = 0 ; k < predicates.length - 1 ; k++ )
            for( int i = 0 ; i < pars_number ; i++ )
                if( ! predicates[k].getParameter(i).isConstant() ||  
                    ! predicates[k+1].getParameter(i).isConstant() )
                {
                    // Distinguish the cases...
                    if( predicates[k].getParameter(i) instanceof CSPParameter )
                    {
                        if( predicates[k+1].getParameter(i) instanceof CSPParameter )
                        {
                            ((BinaryParameterConstraint)translation[counter]).setConstraint(
                              LinearConstraintType.Equals, 
                              (CSPParameter)predicates[k].getParameter(i),
                              (CSPParameter)predicates[k+1].getParameter(i));
                        }
                        else
                        {
                            // Determine the type of value
                            if( predicates[k+1].getParameter(i).getValue() instanceof String )
                                ((BinaryParameterConstraint)translation[counter]).setConstraint(
                                  LinearConstraintType.Equals, 
                                  (CSPParameter)predicates[k].getParameter(i),
                                  (String)predicates[k+1].getParameter(i).getValue());
                            if( predicates[k+1].getParameter(i).getValue() instanceof Long )
                                ((BinaryParameterConstraint)translation[counter]).setConstraint(
                                  LinearConstraintType.Equals, 
                                  (CSPParameter)predicates[k].getParameter(i),
                                  (long)(Long)predicates[k+1].getParameter(i).getValue());
                            if( predicates[k+1].getParameter(i).getValue() instanceof Integer )
                                ((BinaryParameterConstraint)translation[counter]).setConstraint(
                                  LinearConstraintType.Equals, 
                                  (CSPParameter)predicates[k].getParameter(i),
                                  (int)(Integer)predicates[k+1].getParameter(i).getValue());
                        }
                    }
                    else
                    {
                        if( predicates[k].getParameter(i).getValue() instanceof String )
                            ((BinaryParameterConstraint)translation[counter]).setConstraint(
                              LinearConstraintType.Equals, 
                              (CSPParameter)predicates[k+1].getParameter(i),
                              (String)predicates[k].getParameter(i).getValue());
                        if( predicates[k].getParameter(i).getValue() instanceof Long )
                            ((BinaryParameterConstraint)translation[counter]).setConstraint(
                              LinearConstraintType.Equals, 
                              (CSPParameter)predicates[k+1].getParameter(i),
                              (long)(Long)predicates[k].getParameter(i).getValue());
                        if( predicates[k].getParameter(i).getValue() instanceof Integer )
                            ((BinaryParameterConstraint)translation[counter]).setConstraint(
                              LinearConstraintType.Equals, 
                              (CSPParameter)predicates[k+1].getParameter(i),
                              (int)(Integer)predicates[k].getParameter(i).getValue());
                    }
  
                    counter++;
                }
  
        return translation;
    }
  
    /**
     * Get the update BPC translation...
     * 
     * @return Array of binary parameter constraint categories.
     */
    public Assertion[] getBPCTranslation()
    {
        return translation;
    }
  
    /**
     * Store the element that participate in this constraint.
     * 
     * @param scope The arguments ot the current constraint.
     */
    @Override
    public void setScope(Element...scope)
    {
        predicates = new Predicate[ 2 ];
        predicates[ 0 ] = (Predicate)scope[ 0 ];
        predicates[ 1 ] = (Predicate)scope[ 1 ];
    }
  
    /**
     * Reasoner default execution hybrid string representation.
     *
     * @return The string display of this axiom.
     */
    @Override
    public String toString()
    {
        String s = toStringStandardProperties();
    
        s += " Predicate Constraint Equals: ";
        if( predicates != null )
        {
            for( int i = 0 ; i < predicates.length - 1 ;i++ )
            {
                s += predicates[ i ].toInsideString() + "[Id=" + predicates[ i ].getSuperId() + "] = " ;
            }
            s+= predicates[predicates.length - 1].toInsideString() + "[Id=" + predicates[predicates.length - 1].getSuperId() + "]";
        }
    
        // Special debug information
        if( Reasoner.log.isTraceEnabled() && translation != null && translation.length > 1 )
        {
            s += "[-->";
            for( int i = 0 ; i < translation.length - 1 ;i++ )
                s += translation[ i ].getSuperId() + ",";

            s += translation[translation.length - 1].getSuperId() + "]";
        }
        
        if (label != null)
        {
            s += "{" + label + "}";
        }

        return s;
    }
  
    /**
     * Reasoner's default short string display of this axiom.
     *
     * @return The pure string representation.
     */
    @Override
    public String toShortString()
    {
        String s = toStringStandardProperties();
    
        if( predicates != null )
        {
            for( int i = 0 ; i < predicates.length - 1 ;i++ )
            {
                s += predicates[ i ].toInsideString() + "[Id=" + predicates[ i ].getSuperId() + "] = " ;
            }
            s+= predicates[predicates.length - 1].toInsideString() + "[Id=" + predicates[predicates.length - 1].getSuperId() + "]";
        }
        return s;
    }
  
    /**
     * Get the scope of the predicate.
     * @return Returns the scope of the predicate.
     */
    @Override
    public Element[] getScope()
    {
        return predicates;
    }

    /**
     * Reset axiom's scope.
     */
    @Override
    public void clearScope()
    {
        predicates = null;
    }

    /**
     * Check if this constraint is satisfied.
     *
     * @param els The parameters that are participating in the constraint.
     * @return True if the constraint is satisfied otherwise false.
     */
    @Override
    public boolean evaluate(Element[] els)
    {
        // Predicate constraint's evaluation are undefined
        return false;
    }

    /**
     * Set the terms of the axiom.  Thus the condition and the effect part.
     * 
     * @param part1 The condition part...
     * @param part2 The effect part...
     */
    @Override
    public void setTerms(Data part1, Object part2)
    {
        // Set the predicates...
        setPredicates(new Predicate[]{ (Predicate)part1, (Predicate)part2 });
    }

    /**
     * Import an assertion using the specification of a parent assertion.
     * This avoids adding spurious data to the cpassertion to be
     * imported.
     * 
     * @param r The reasoner where the axion will be imported.
     * @param scope The scope to be instantiated.
     * @return The instantiated assertion.
     */
    @Override
    public Assertion importAssertion(Reasoner r, Element[] scope)
    {
        Assertion new_a = r.createAssertion(getType());
        new_a.setScope(scope);

        return new_a;
    }
  
    /**
     * 返回待输出的外部实体。
     * 
     * @return The exported external entity.
     */
    @Override
    public ReasonerEntity getExportedEntity() 
    {
        PredicateConstraint con = new PredicateConstraint(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge);
  
        // The predicates that have been setup cannot be exported...
        return con;
    }
}
