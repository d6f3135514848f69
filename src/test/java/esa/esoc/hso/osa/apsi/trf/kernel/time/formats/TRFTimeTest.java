/*
 * Checks TRFTime.convert from hours, minutes and seconds into a given scale.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TRFTimeTest {

	@Test
	public void hoursMinutesAndSecondsConvertToTheGivenScale() {
		// 1 h 2 min 3 s is 3600 + 120 + 3 = 3723 s, or 3723000 ms.
		assertEquals(3723000L, TRFTime.convert(1, 2, 3, TimeScale.MILLISEC));
		assertEquals(3723L, TRFTime.convert(1, 2, 3, TimeScale.SEC));
	}

	@Test
	public void hoursAndMinutesConvertToMinutes() {
		// 1 h 2 min is 60 + 2 = 62 minutes.
		assertEquals(62L, TRFTime.convert(1, 2, 0, TimeScale.MIN));
	}
}
