/*
 * Holds one solution of the data module as a map from element id to value, plus a flag telling
 * whether more solutions can still be requested. Values are read by element or by id. prettyPrint
 * resolves each id back to its Data element through a Reasoner. It then formats the value with
 * that element's data type when it has one, and with plain string conversion otherwise.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;

import java.util.HashMap;

/**
 * Class implementing the Data module solution and corresponding information
 *
 */
public class DataProblemSolution extends DataQuery implements
    IProblemSolution {

    /**
     * Keys are element ids, and every key must resolve to a Data element in the reasoner passed to
     * prettyPrint, otherwise the cast there throws.
     */
    private HashMap<Integer, Object>    solution;
    /**
     * Starts true, so a fresh solution reports further solutions until setMore(false) is called.
     */
    private boolean                     more = true;

    /**
     * Initialize the solution to an empty map 
     */
    public DataProblemSolution() {
        super();
        solution = new HashMap<Integer, Object>();
    }

    /**
     * Set a solution parameter
     * @param id parameter id
     * @param value parameter solution value
     */
    public void setSolution(Integer id, Object value) {
        solution.put(id, value);
    }

    /**
     * Set the entire solution.
     * @param sol
     */
    public void setSolution(HashMap<Integer, Object> sol) {
        // Stores the given map itself, so later changes made through either reference are seen by
        // both; getValues hands out this same map.
        solution = sol;
    }

    /**
     * Check if there are more solutions.
     */
    public boolean hasMore(){
        return more;
    }

    /**
     * Set if the problem module has a new solution
     * @param newVal
     */
    public void setMore(boolean newVal){
        more = newVal;
    }

    public String prettyPrint(Reasoner reasoner) {
        String s = new String("Data Manager Solution\n");
        // Iteration follows HashMap order, so the lines are not sorted by id; an entry 7 -> 3 on
        // an untyped element prints as the element, " --> " and 3.
        for ( Integer i : solution.keySet() ) {
            Data p = (Data) reasoner.getElement(i);
            if (p.getDataType() != null)
                s = s + p + " --> " + p.getDataType().getStringValue(solution.get(p.getId())) + "\n";
            else
                s = s + p + " --> " + solution.get(p.getId()) + "\n";
        }
        return s;
    }


    /**
     * This method is not applicable to this class
     */
    public void setData(Data... newVal) {
    }

    /**
     * This method is not applicable to this class
     */
    public Data[] getData() {
        return null;
    }

    public Object getValue(Element e) {
        return solution.get(e.getId());
    }

    public Object getValue(int elementId) {
        return solution.get(elementId);
    }

    public HashMap<Integer, Object> getValues() {
        return solution;
    }

    public String prettyPrint(Reasoner reasoner, Integer elementId) {
        String s = new String();
        Data p = (Data) reasoner.getElement(elementId);
        if (p.getDataType() != null)
            s = s + p.getDataType().getStringValue(solution.get(p.getId()));
        else
            s = s + solution.get(p.getId());
        return s;
    }

}
