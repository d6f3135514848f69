/*
 * Lists the four behaviour extraction choices: EST or LST, each as all or singleton.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

/**
 * Extraction procedure to extract a behaviour from the
 * source timeline.
 * 
 */
public enum DefaultBehaviorExtractionProcedure {
    
    EST_ALL,
    
    EST_SINGLETON,
    
    LST_ALL,
    
    LST_SINGLETON,
}
