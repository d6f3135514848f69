package esa.esoc.hso.osa.apsi.trf.builder.component.module;

import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilderData;

/**
 * This class provides data storage for the Resource module advisor.  
 */ 
public class ResourceBuilderData extends ComponentBuilderData {
	
	public boolean reusable;
	public boolean consumable;
	public boolean reservoir;
	
	public ResourceBuilderData() {
		this.reasoner_type="RESOURCE";
	}
	
	
}
