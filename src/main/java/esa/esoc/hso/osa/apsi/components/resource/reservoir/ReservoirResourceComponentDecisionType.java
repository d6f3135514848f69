package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.components.resource.IResourceComponentDecisionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Enumeration class defining all the decision types specific for Reservoir resources,
 *  as symbolic, static and grounded versions <br>
 *  <ul>
 *  <li><b>ACTIVITY</b>: the grounded version of an Operational Command in a Reservoir Timeline</li>
 *  <li><b>STATIC_ACTIVITY</b>: the grounded version of a symbolic Operational Command in a Reservoir Timeline</li>
 *  <li><b>SYMBOLIC_ACTIVITY</b>: the symbolic version of a Operational Command in a Reservoir Timeline</li>
 *
 *  <li><b>SLOPE_SET</b>: the grounded version of a slope-set difference request for a Reservoir Timeline</li>
 *  <li><b>STATIC_SLOPE_SET</b>: the grounded version of a symbolic slope-set difference request for a
 *   Reservoir Timeline</li>
 *  <li><b>SYMBOLIC_SLOPE_SET</b>: the symbolic version of a slope-set difference request for a Reservoir Timeline</li>
 *
 *  <li><b>MASK</b>: the grounded version of an empty activity used as a mask during a query for the shadow predicate verification 
 *  <li><b>STATIC_MASK</b>: the grounded version of a symbolic empty activity used as a mask during a query for the shadow predicate verification 
 *  <li><b>SYMBOLIC_MASK</b>: the symbolic version of a empty activity used as a mask during a query for the shadow predicate verification 
 
 *  </ul>
 */
public enum ReservoirResourceComponentDecisionType implements IResourceComponentDecisionType
{

    //finalized event
    ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    STATIC_ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    SYMBOLIC_ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    SLOPE_SET("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    STATIC_SLOPE_SET  ("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    SYMBOLIC_SLOPE_SET  ("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    RESOURCE_LEVEL_REQUEST  ("esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequest"),
    STATIC_RESOURCE_LEVEL_REQUEST  ("esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequest"),
    SYMBOLIC_RESOURCE_LEVEL_REQUEST  ("esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequest"),
    MASK("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    STATIC_MASK("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity"),
    SYMBOLIC_MASK("esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity");

    private  String class_name=null;
    private Logger log = LoggerFactory.getLogger(this.getClass());

    ReservoirResourceComponentDecisionType(String name){
        class_name = name;
    }



    @Override
    public Class<?> getAssertionClass()
    {
        try {

            return Class.forName(class_name);

        } catch (ClassNotFoundException e) {
            log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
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
        return name();
    }

}
