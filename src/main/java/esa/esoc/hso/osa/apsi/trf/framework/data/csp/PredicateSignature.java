package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;

/**
 * Predicate Signature application specific class that extends the 
 * base signature class. It includes an array of application specific
 * types and a predicate name.
 */
public class PredicateSignature extends esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature
{
  /**
   * The name of the Predicate. 
   */
  private String predicateName;
  
  /**
   * The arguments of the parameter signature. The determine the 
   * types of the individual parameters.
   */
  private ArrayList<DataType> ParameterTypes;

  
  /**
   * Default constructor.
   * 
   * @param m The data manager where this data type will belong.
   * @param name The name of the type.
   * @param predicateName The predicate's name.
   * @param arguments The types of the arguments.
   */
  public PredicateSignature
        (
           DataManager m,
           String name,
           String predicateName,
           ArrayList<DataType> arguments )
    {
       super( m, name );
       
       // Setup the parameter types
       this.ParameterTypes = arguments;
       
       // The signature is ordered...
       isOrdered = true;
       isCountable   = true;
       
       // Determine if the signature is countable and ordered or not.
       if( arguments == null )
         this.ParameterTypes = new ArrayList<DataType>();
       else
         for( DataType type : arguments )
           {
              // Check countable
              if( type != null && type.isCountable() == false )
                {
                   isCountable = false;
                }
              
              // Check ordered
              if( type != null && type.isOrdered() == false )
                {
                   isOrdered = false;
                }
           }
       
       // Set the symbolic predicate name...
       this.predicateName = predicateName;
  }
  
  /**
   * Constructor that sets the argument types separately. 
   * @param m
   * @param name
   * @param predicateName
   * @param types
   */
  public PredicateSignature
       (
           DataManager m,
           String name,
           String predicateName,
           DataType[] types
       )
    {
       super( m, name );
       
       // Regular case...
       isOrdered   = true;
       isCountable = true;
       
       // Copy the array entries
       ParameterTypes = new ArrayList<DataType>();
       
       // Setup the parameter types
       if( types != null )
         for( DataType t : types )
           {
              ParameterTypes.add( t );
              
              if( t != null )
                {
                  if( t.isCountable() == false )
                    {
                       isCountable = false;
                    }
                  
                  if( t.isOrdered() == false )
                    {
                       isOrdered = false;
                    }
                }
           }
  
       // Set the symbolic predicate name...
       this.predicateName = predicateName;
  }

  /**
   * Constructor using exclusively the predicate name.
   * 
   * @param m The manager of the signature.
   * @param name The name of the signature.
   * @param predicateName The predicate's name.
   */
  public PredicateSignature
       (
           DataManager m,
           String name,
           String predicateName
       )
    {
       super( m, name );
       
       // Absence of type definition...
       ParameterTypes = null;
       
       // Set the symbolic predicate name...
       this.predicateName = predicateName;

       // Regular case...
       isOrdered   = true;
       isCountable = true;
    }
  
  /**
   * PredicateSignature's constructor of 1 arguments.
   *
   * @param m The data manager.
   * @param name The name of the signature.
   * @param predicateName The name of the predicate. 
   * @param t1 The type of the argument object.
   */
  public PredicateSignature(DataManager m, String name, String predicateName, DataType t1)
  {
     super(m, name);

     // Determine symbolic properties...
     ParameterTypes = new ArrayList<DataType>();
     ParameterTypes.add(t1);
     this.predicateName = predicateName;
     isOrdered = t1.isOrdered();
     isCountable = t1.isCountable();
  }

  /**
   * PredicateSignature's constructor of 2 arguments.
   *
   * @param m The data manager.
   * @param name The name of the signature.
   * @param predicateName The name of the predicate.
   * @param t1 The type of the argument object.
   * @param t2 The type of the second argument object.
   */
  public PredicateSignature(DataManager m,
    String name, String predicateName, DataType t1, DataType t2)
  {
     super(m, name);

     // Determine symbolic properties...
     ParameterTypes = new ArrayList<DataType>();
     ParameterTypes.add(t1);
     ParameterTypes.add(t2);
     this.predicateName = predicateName;
     isOrdered = t1.isOrdered() && t2.isOrdered();
     isCountable = t1.isCountable() && t2.isCountable();
  }

  /**
   * PredicateSignature's constructor of 3 arguments.
   *
   * @param m The data manager.
   * @param name The name of the signature.
   * @param predicateName The name of the predicate.
   * @param t1 The type of the argument object.
   * @param t2 The type of the second argument object.
   * @param t3 The type of the third argument object.
   */
  public PredicateSignature(DataManager m,
    String name, String predicateName,
    DataType t1, DataType t2, DataType t3)
  {
    super(m, name);

    // Determine symbolic properties...
    ParameterTypes = new ArrayList<DataType>();
    ParameterTypes.add(t1);
    ParameterTypes.add(t2);
    ParameterTypes.add(t3);
    this.predicateName = predicateName;
    isOrdered = t1.isOrdered() && t2.isOrdered() && t3.isOrdered();
    isCountable = t1.isCountable() && t2.isCountable() && t3.isCountable();
  }
  
  /**
   * Default toString() method.
   * @return The signature's name.
   */
  @Override
  public String toString()
  {
     return( name );
  }
  
  /**
   * Retrieve the string representation together with
   * the argument expressions.
   * 
   * @param o The arguments (actuall or formal) of the predicate instance.
   * @return A string that holds the predicates name together with its arguments.
   */
  @Override
  public String getStringValue(Object o)
  {
      // No arguments 
      if( ParameterTypes == null )
        return new String( predicateName + "()" ); 
    
      // Special case
      if( ParameterTypes.isEmpty() )
        return new String( predicateName + "()" ); 
    
      // The argument must be an array of values
      if( o instanceof Object[] == false )
        throw new DataRuntimeException("Invalid call. Not Valid argument.");
      
      // Cast the argument...
      Object[] ex = (Object[])o;
      
      if( ex.length != ParameterTypes.size() )
        throw new DataRuntimeException("Invalid call. Not Valid argument.");
        
      String ret = new String( predicateName ) + "(";

      if( o != null )
        if( ex.length > 0 )
          {
           for( int i = 0 ; i < ex.length - 1 ; i++ )
             if( ParameterTypes.get( i ) != null )
               ret += ParameterTypes.get( i ).getStringValue(ex[ i ]) + ",";
             else
               ret += ex[ i ] + ",";
         
         if( ParameterTypes.get( ex.length - 1 ) != null  )
           ret += ParameterTypes.get( ex.length - 1 ).getStringValue(ex[ ex.length - 1 ]);
         else
           ret += ex[ ex.length - 1 ]; 
        }

      // End of printing arguments.
      ret += ")";
      
      // This is the value of the predicate...
      return( ret );
  }
  
  /**
   * Get the signature name.
   * 
   * @return The name of the signature.
   */
  @Override
  public String getName()
  {
      return name;
  }

  /**
   * Clone the current signature...
   * @return Cloned new signature.
   */
  @Override
  public Object clone()
  {
     PredicateSignature copy = new PredicateSignature(manager,name,predicateName,ParameterTypes);
     return( copy );
  }
  
  /**
   * Determine the equality test. This is based on the name.
   * 
   * @see Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if( this == obj )
      return true;
    if( obj == null )
      return false;
    if( getClass() != obj.getClass() )
      return false;
    PredicateSignature other = (PredicateSignature) obj;
    if( name == null )
      {
        if( other.name != null )
          return false;
      }
    else if( !name.equals( other.name ) )
      return false;
    return true;
  }

  /**
   * The hashcode of the data type, based on the name.
   * 
   * @return Its hashcode.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( ( name == null ) ? 0 : name.hashCode() );
    return result;
  }

  /**
   * @return the argumentTypes
   */
  public ArrayList<DataType> getParameterTypes()
  {
    return ParameterTypes;
  }

  /**
   * Getter for the predicate name.
   * @return the predicateName
   */
  public String getPredicateName()
  {
    return predicateName;
  }

  /**
   * Setter for the predicate name.
   * @param predicateName the predicateName to set
   */
  public void setPredicateName(String predicateName)
  {
    this.predicateName = predicateName;
  }
  
  /**
   * Get the value of the signature. For Predicates, this is
   * the only name...
   */
  @Override
  public String getSymbol()
  {
     return predicateName;
  }
  
  /**
   * Get the array of types.
   * 
   * @return The array of types.
   */
  @Override
  public DataType[] getTypes()
  {
      if( ParameterTypes != null )
      {
          return ParameterTypes.toArray(new DataType[ParameterTypes.size()]);
      }
      
      return null;
  }
}
