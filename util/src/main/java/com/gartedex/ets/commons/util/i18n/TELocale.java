package com.gartedex.ets.commons.util.i18n;

import java.util.Locale;

public enum TELocale {
	EN(1, "en", "US"), FR(2, "fr"), DE(3, "de"), IT(4, "it"), ES(5, "es"), JA(
			6, "ja"), ZH_TW(7, "zh", "TW"), KO(8, "ko"), ZH_CN(9, "zh", "CN"), PT(10, "pt"), NL(11, "nl"), SV(
			12, "sv"), DA(13, "da"), RU(14, "ru"), HU(15, "hu"), CS(16, "cs"), PL(17, "pl");

	private long languageId;
	/**
	 * Set only by the three-argument constructor, so it stays null for language-only constants
	 * such as FR.
	 */
	private String country;
	private Locale locale;
	
	private TELocale(long languageId, String language) {
		this.languageId = languageId;
		this.locale = new Locale(language);
	}

	private TELocale(long languageId, String language, String country) {
		this.languageId = languageId;
		this.country = country;
		this.locale = new Locale(language, country);
	}

	public long getLanguageId() {
		return languageId;
	}

	public String getCountry() {
		return country;
	}

	public Locale getLocale() {
		return locale;
	}	
	
	public static TELocale fromLanguageId(String id) {
		// Unparseable or null ids, e.g. "abc", keep this default and resolve to EN.
		int langId = 1; 
		try {
			langId = Integer.valueOf(id);
		} catch (NumberFormatException e) {} 
		
		return fromLanguageId(langId);	
	}	
	
	/**
	 * Case values mirror the ids passed to the constants, so a new constant needs its own case.
	 * Unlisted ids such as 0 or 18 fall back to EN.
	 */
	public static TELocale fromLanguageId(int id) {
		switch (id) {
		case 1:
			return TELocale.EN;
		case 2:
			return TELocale.FR;
		case 3:
			return TELocale.DE;
		case 4:
			return TELocale.IT;
		case 5:
			return TELocale.ES;
		case 6:
			return TELocale.JA;
		case 7:
			return TELocale.ZH_TW;
		case 8:
			return TELocale.KO;
		case 9:
			return TELocale.ZH_CN;
		case 10:
			return TELocale.PT;
		case 11:
			return TELocale.NL;
		case 12:
			return TELocale.SV;
		case 13:
			return TELocale.DA;
		case 14:
			return TELocale.RU;
		case 15:
			return TELocale.HU;
		case 16:
			return TELocale.CS;
		case 17:
			return TELocale.PL;
		default:
			return TELocale.EN;
		}
	}	
}
