package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Enumeration class defining all the Flaw types specific for Reservoir resource components
* <br>
* <ul>
* <li><b>ALLOCATION_DURATION</b>: handled by ResourceAllocationDurationFlaw</li>
* 
* <li><b>PRODUCTION</b>: handled by ResourceProductionFlaw</li>
* 
* <li><b>LEVEL_REQUEST</b>: a flaw required to control that requests on the resource level
* are consistent to the resource trajectory and the resource availability</li>
* </ul>
*/


public enum ReservoirResourceFlawType implements IFlawType
{
    //finalized flaws
    ALLOCATION_DURATION("esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceAllocationDurationFlaw"),
    PRODUCTION("esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceProductionFlaw"),
    LEVEL_REQUEST("esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequestViolationFlaw");
    
    private Logger log = LoggerFactory.getLogger(this.getClass());
    private String class_name = null;
    
    ReservoirResourceFlawType(String name)
    {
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
    public String getName()
    {
        return name();
    }

    @Override
    public String toString()
    {
        return new String(name()+ " --> "+class_name);
    }
}
