package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;

public interface IResourceComponentDecisionType extends IAssertionType 
{
	// marker interface that allows components' assertion type by means of an Enum 
}
