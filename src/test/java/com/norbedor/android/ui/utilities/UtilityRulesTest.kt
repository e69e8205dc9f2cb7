/*
 * Pins three utilities. CurrencyFormatter output stays the same whatever the default locale.
 * isPublicKey accepts only pk_test_ or pk_live_ keys with characters after the prefix.
 * CountdownTimer emits the milliseconds left once a second, down to zero.
 */
package com.norbedor.android.ui.utilities

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Locale
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

// Under Robolectric: runTest outside it loads android.os.Build and breaks later sandboxes.
@RunWith(AndroidJUnit4::class)
class UtilityRulesTest {

    @Test
    fun currencyFormatterGivesTheSameSeparatorsInEveryLocale() {
        val default = Locale.getDefault()
        // The default locale is process-wide, so finally restores it even when an assertion fails.
        try {
            for (locale in listOf(Locale.US, Locale.GERMANY, Locale.FRANCE)) {
                Locale.setDefault(locale)
                // Amounts are minor units: 150050 is 1,500.50. 150000 drops .00 unless
                // showEmptyFractions is set.
                assertEquals("NGN 1,500.50", CurrencyFormatter.format(150050, "NGN"))
                assertEquals("NGN 1,500", CurrencyFormatter.format(150000, "NGN"))
                assertEquals("KES 1,500.00", CurrencyFormatter.format(150000, "KES", showEmptyFractions = true))
            }
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun onlyTestAndLiveKeysArePublicKeys() {
        assertTrue(isPublicKey("pk_test_0123abcd"))
        assertTrue(isPublicKey("pk_live_0123abcd"))
        assertFalse(isPublicKey("sk_test_0123abcd"))
        assertFalse(isPublicKey("pk_test_"))
        assertFalse(isPublicKey(""))
    }

    @Test
    fun countdownEmitsTheMillisecondsLeftEachSecondDownToZero() = runTest {
        // 2500 ms gives 2500, 1500, 500 and a final 0. The virtual clock advances two one-second
        // steps and a last 500 ms, 2500 in all, and a start of 0 emits only 0.
        assertEquals(listOf(2500, 1500, 500, 0), CountdownTimer().start(2500).toList())
        assertEquals(2500L, currentTime)
        assertEquals(listOf(0), CountdownTimer().start(0).toList())
    }
}
