/*
 * Declares an empty configuration type that holds no fields or methods.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

public class PlannerConfiguration {
}
