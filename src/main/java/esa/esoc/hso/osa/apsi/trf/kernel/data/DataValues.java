package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class DataValues. Models a query to 
 * retrieve values of a {@link Data} object.
 * Values are returned as an {@link Iterator}, so they should be
 * handled with care!
 */
public class DataValues extends DataQuery {

  /** The Data object */
  private Data data;
  
  /** The iterator. */
  private Iterator<?> iterator;
  
  
  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery#getData()
   */
  public Data[] getData(){
    return new Data[]{data};
  }
  
  /* (non-Javadoc)
   * @see esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery#setData(esa.esoc.hso.osa.apsi.trf.kernel.data.Data[])
   */
  public void setData(Data... newVal){
    if(newVal.length != 1)
      throw new DataRuntimeException("Illegal query. Need one data.");
    if(!newVal[0].isCountable())
      throw new DataRuntimeException("Illegal query. Not countable data type");
    if(newVal[0].isSymbolic() && !newVal[0].isConstant())
      throw new DataRuntimeException("Illegal query. Symbolic Data");
    this.data = newVal[0];
  }
  
  /**
   * Gets a Data Iterator.
   * @category ACCESSOR
   * 
   * @return value which allows to iterate on data values
   */
  public Iterator<?> getIterator(){
    return iterator;
  }
  
  /**
   * Sets the Data Iterator.
   * @category MODIFIER
   * 
   * @param iterator the new Iterator 
   */
  public void setIterator(Iterator<?> iterator){
    this.iterator = iterator; 
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString(){
    String s = new String("DataValues. Scope: ");
    if(this.data != null){
      s += this.data.getName();
      if(this.data.getDataType().isCountable && this.iterator != null){
        s += " Values: {";
        List<Object> values = new ArrayList<Object>();
        while(iterator.hasNext()){
          Object value = iterator.next();
          values.add(value);
          s += this.data.getDataType().getStringValue(value);
          if(iterator.hasNext())
            s += ",";
        }
        this.iterator = values.iterator();
        s += "}";
      }
    }
    else 
      s += "<NO-DATA>";
    
    return s;
  }
}
