/*
 * Checks AuthorizationUtil's permission masks: each named right is one bit, 2 << i in list order,
 * and the test expects grantAuth to set and cancelAuth to clear only the bits it is given.
 */
package com.cylarix.app.utils;

import org.junit.Test;

import static com.cylarix.app.utils.AuthorizationUtil.*;
import static org.junit.Assert.assertEquals;

public class AuthorizationUtilTest {

    @Test
    public void grantSetsAndCancelClearsOnlyTheGivenBits() {
        AuthorizationUtil util = AuthorizationUtil.getInstance();
        long[] bits = {aIncomeStatement, aIncomeRecord, aCategoryEngage, aStaffPerformance, aStaffRecord,
                aAnAppointment, aExpensesRecord, aAddExpensesRecord};
        for (int i = 0; i < bits.length; i++) {
            assertEquals(2L << i, bits[i]);
        }
        // 205 is 128+64+8+4+1, so granting 8 leaves it and granting 256 gives 461, while
        // cancelling 4, 8, 16 and 128 leaves 1+64 because 16 was never set.
        long lijing = 205;
        assertEquals(7, util.grantAuth(aHospitalOverview, aIncomeStatement | aIncomeRecord));
        assertEquals(lijing, util.grantAuth(lijing, aCategoryEngage));
        assertEquals(lijing + 256, util.grantAuth(lijing, aAddExpensesRecord));
        assertEquals(lijing - 8, util.cancelAuth(lijing, aCategoryEngage));
        assertEquals(lijing, util.cancelAuth(lijing, aIncomeStatement));
        assertEquals(1 + 64, util.cancelAuth(lijing, aIncomeRecord | aCategoryEngage | aExpensesRecord | aStaffPerformance));
        assertEquals(aNoAnyAuthorized, util.cancelAuth(511, 511));
    }
}
