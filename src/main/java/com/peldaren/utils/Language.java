/*
 * Reads the current configuration locale from the given context when constructed.
 */
package com.peldaren.utils;

import android.content.Context;

import java.util.Locale;

public class Language {
	
	public Language(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		
	}
	
}
