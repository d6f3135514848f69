/*
 * Contract for a function computed outside the solver. Given input Data or plain values, it either
 * writes its result into an output Data or returns it directly, and it names itself through
 * getName.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data;

import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;

/**
 * Interface that a object that is an external function should implement
 *
 */
public interface IExternalFunction {
    
    
    /**
     * Interface fields are implicitly public static final, so this is one shared null constant;
     * implementations report their name through getName instead.
     */
    public String name = null;
    
    /**
     * Take as input a tuple of data and return 
     * the result on the output 
     * @param input
     * @param output
     */
    public void getValue(Data[] input, Data output);
    
    /**
     * Take as input a tuple of objects and return
     * @param input
     * @param output
     */
    public void getValue(Object[] input, Data output);
    
    /**
     * Take as input a tuple of objects and return
     * the output
     * @param input
     * @return
     */
    public Object getValue(Object[] input);
    
    
    /**
     * Returns the name of the function
     * @return
     */
    public String getName();

}
