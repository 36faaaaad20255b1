/*
 * Checks that MathUtils.removeZero strips only trailing zeros from prices. Also checks that saving
 * a mobile makes UserUtils report a login and mask the middle four digits.
 */
package tv.obrotro.test190629.util;

import org.junit.Test;

import tv.obrotro.test190629.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTestBase {

    @Test
    public void pricesLoseOnlyTrailingZeros() {
        assertEquals("12.5", MathUtils.removeZero("12.50"));
        assertEquals("100", MathUtils.removeZero("100.00"));
        assertEquals("0.05", MathUtils.removeZero("0.050"));
        // Text that is not a number comes back unchanged.
        assertEquals("面议", MathUtils.removeZero("面议"));
    }

    @Test
    public void mobileIsMaskedAndMarksTheLogin() {
        assertFalse(UserUtils.isLogin());
        UserUtils.setUserMobile("13912345678");
        assertTrue(UserUtils.isLogin());
        // "13912345678" keeps its first three and last four digits around four asterisks.
        assertEquals("139****5678", UserUtils.getSecUserMobile());
    }
}
