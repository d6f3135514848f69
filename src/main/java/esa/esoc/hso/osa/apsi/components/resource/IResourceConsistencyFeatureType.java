package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IConsistencyFeatureType;

public interface IResourceConsistencyFeatureType extends IConsistencyFeatureType
{
	// marker interface that allows components' consistency feature type by means of an Enum 
}
