/*
 * Maps the single reservoir consistency feature, CAPACITY, to the reservoir Capacity class name,
 * which getConsistencyFeatureClass loads by reflection on every call.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.components.resource.IResourceConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Enumeration of the consistency feature types specific for reservoir resources
 */

public enum ReservoirResourceConsistencyFeatureType implements IResourceConsistencyFeatureType
{
    CAPACITY("esa.esoc.hso.osa.apsi.components.resource.reservoir.Capacity");


    private  String class_name=null;
    private Logger log = LoggerFactory.getLogger(this.getClass());

    ReservoirResourceConsistencyFeatureType (String name){
        class_name = name;
    }

    @Override
    public Class<?> getConsistencyFeatureClass()
    {
        try {

            return Class.forName(class_name);

        } catch (ClassNotFoundException e) {
            log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
            // A missing class is fatal: the error is logged and the JVM stops with status 1, so
            // the null below never reaches callers.
            System.exit(1);
        }
        return null;
    }

    @Override
    public String toString()
    {
        return new String(name()+ " --> "+class_name);
    }

    @Override
    public String getName()
    {
        // Returns the constant's own name, e.g. CAPACITY, not the class name.
        return name();
    }

}
