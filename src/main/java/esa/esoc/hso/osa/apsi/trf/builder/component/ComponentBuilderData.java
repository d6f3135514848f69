/*
 * Empty ReasonerBuilderData subtype for components, adding no fields.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;

public class ComponentBuilderData extends ReasonerBuilderData {
    public ComponentBuilderData(){

    }
}
