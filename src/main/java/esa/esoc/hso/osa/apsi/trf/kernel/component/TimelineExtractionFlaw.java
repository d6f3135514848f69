/*
 * Reports a timeline that could not be extracted, typed as TIMELINE_EXTRACTION.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

public class TimelineExtractionFlaw extends TimelineFlaw {

    public TimelineExtractionFlaw(Component c, Timeline tl) {
        super(c, DefaultComponentFlawType.TIMELINE_EXTRACTION);
        // tl is inherited from TimelineFlaw and must be non-null before toString, which reads its
        // label and super id, giving e.g. "Not extractable timeline: T1 id = 5".
        this.tl = tl;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String ret = "Not extractable timeline: "+
            tl.getLabel() + " id = " + tl.getSuperId();
        return ret;
    }

    /**
     * Return a short message string describing the flaw.
     * 
     * @return A string.
     */
    @Override
    public String getShortString() {
        return "Timeline Extraction";
    }
}
