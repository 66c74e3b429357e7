/*
 * Checks that fromLanguageId maps an int or numeric string id to its TELocale and Locale, and
 * gives EN, whose Locale is US, for an unmatched id or non-numeric text.
 */
package com.gartedex.ets.commons.util.i18n;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class TELocaleTest {

    @Test
    public void givesLanguageForIdAndEnglishForUnknownOnes() {
        assertEquals(TELocale.ZH_TW, TELocale.fromLanguageId(7));
        assertEquals(Locale.TRADITIONAL_CHINESE, TELocale.fromLanguageId(7).getLocale());
        assertEquals(TELocale.PL, TELocale.fromLanguageId("17"));
        assertEquals(TELocale.EN, TELocale.fromLanguageId(18));
        assertEquals(Locale.US, TELocale.EN.getLocale());
        assertEquals(TELocale.EN, TELocale.fromLanguageId("abc"));
    }
}
