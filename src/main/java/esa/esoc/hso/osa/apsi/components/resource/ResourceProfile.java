package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;

/**
 * A resource profile describes the trend of resource level over time
 */
public class ResourceProfile extends PiecewiseConstantBehavior {

}
