package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;

/**
 * The interface only used for typing
 *
 */
public interface IDomainTimelineExtractionProcedure extends IElementType {}
