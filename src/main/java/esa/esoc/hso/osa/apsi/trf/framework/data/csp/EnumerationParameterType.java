package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.data.CountableDataType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EnumerationParameterType extends CSPParameterType implements Cloneable, CountableDataType {
    /**
     * Set of values.
     */
    public Set<String> elements;

    /**
     * List of values.
     */
    public String[] elementsIntToString;

    /**
     * Index of each value.
     */
    public Map<String, Integer> elementsStringToInt;

    /**
     * Constructor.
     * 
     * @param manager    manager
     * @param name       the name
     */
    public EnumerationParameterType(DataManager manager, String name) {
        super(manager, name);

        isCountable = false;
        isOrdered = false;
        elements = null;
        elementsIntToString = null;
        elementsStringToInt = null;

    }

    /**
     * Constructor.
     * 
     * @param manager manager
     * @param name    the name
     * @param elem    enumeration elements
     */
    public EnumerationParameterType(DataManager manager, String name, String[] elem) {
        super(manager, name);
        this.name = name;
        elementsIntToString = elem;
        elements = new HashSet<String>();
        for (String s : elem) {
            elements.add(s);
        }
        elementsStringToInt = new HashMap<String, Integer>();
        for (int i = 0; i < elem.length; i++) {
            elementsStringToInt.put(elem[i], i);
        }
        this.isCountable = true;
        this.isOrdered = false;
    }

    /**
     * Constructor.
     * 
     * @param manager manager
     * @param name    the name
     * @param elem    enumeration elements
     */
    public EnumerationParameterType(DataManager manager, String name, ArrayList<String> elem) {
        super(manager, name);
        this.name = name;
        elements = new HashSet<String>(elem);
        elementsIntToString = elem.toArray(new String[elem.size()]);
        elementsStringToInt = new HashMap<String, Integer>();
        for (int i = 0; i < elementsIntToString.length; i++) {
            elementsStringToInt.put(elementsIntToString[i], i);
        }
        this.isCountable = true;
        this.isOrdered = false;

    }

    /**
     * Constructor.
     * 
     * @param manager manager
     * @param name    the name
     * @param elem    the enumeration elements
     */
    public EnumerationParameterType(DataManager manager, String name, Set<String> elem) {
        super(manager, name);
        this.name = name;
        elements = elem;
        elementsIntToString = elem.toArray(new String[elem.size()]);
        elementsStringToInt = new HashMap<String, Integer>();
        for (int i = 0; i < elementsIntToString.length; i++) {
            elementsStringToInt.put(elementsIntToString[i], i);
        }
        this.isCountable = true;
        this.isOrdered = false;
    }

    @Override
    public Object clone() {

        return new EnumerationParameterType(manager, name, new HashSet(elements));
    }

    /**
     * Returns the values of the parameter.
     * 
     * @return set of values.
     */
    public Set<String> getValues() {
        return elements;
    }

    @Override
    public Iterator<?> getIterator() {
        return elements.iterator();
    }

    /**
     * to use for printing/debugging.
     */
    @Override
    public String toString() {
        String s = new String();
        s = s + "Id=" + id + " " + this.name + elements.toString();

        if (isCountable) {
            s = s + " Countable ";
        }
        if (isOrdered) {
            s = s + " Ordered ";
        }
        return s;
    }

    /**
     * Returns the name of the type as a short representation.
     */
    public String toShortString() {
        String s = new String(this.name);
        return s;
    }

    @Override
    public String getStringValue(Object o) {
        return new String("" + o);
    }

    /**
     * Add a new element to the data type.
     * 
     * @param new_element the new element
     * 
     */
    public void addElement(String new_element) {
        elements.add(new_element);
        elementsIntToString = elements.toArray(new String[elements.size()]);
        elementsStringToInt = new HashMap<String, Integer>();
        for (int i = 0; i < elementsIntToString.length; i++) {
            elementsStringToInt.put(elementsIntToString[i], i);
        }
    }
}
