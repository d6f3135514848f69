package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The enumeration <DefaultDomainFlawType>.
 * All the Default <DomainFlaws> available. The enum class implements
 * {@link IFlawType}.
 * 
 *
 */
public enum DefaultDomainFlawType implements IFlawType {
    
    DOMAIN_TIMELINE_EXTRACTION("esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw"),
    OPEN_GOAL("esa.esoc.hso.osa.apsi.trf.kernel.domain.OpenGoalFlaw")  ;
    
    /** The class logger */
    private Logger log = LoggerFactory.getLogger(getClass());
    
    /** The class name. */
    private String class_name = null;
    
    /**
     * Creates the enum.
     * @category CONSTRUCTOR
     * @param name the name
     */
    DefaultDomainFlawType(String name){
      class_name = name;
    }
    
    @Override
    public Class<?> getAssertionClass() {
      try {
        return Class.forName(class_name);
      } catch (ClassNotFoundException e) {
        log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
        System.exit(1);
      }
      return null;
    }
    /* (non-Javadoc)
     * @see IFlawType.getName()
     */
    public String getName() {
      return name();
    }
    
    /**
     * Provides a String representation of this enum.   
     * 
     * @return the string representing the <DefaultDomainFlawType>
     */
    public String toString(){
     return  new String(name() + " --> " + class_name);
    }
  }
