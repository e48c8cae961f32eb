package com.peldaren.sdsamgukdefense;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
