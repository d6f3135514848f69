/*
 * Describes a component kind by its name, its component class and its builder class.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

/**
 * Definition for the component types.
 *
 */
public interface IComponentType {
    
    public String getName();
    
    public Class<?> getComponentClass();
    
    public Class<?> getBuilderClass();

}
