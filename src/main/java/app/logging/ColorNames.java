/*
 * Maps color codes 1 and 2 to "White" and "Black"; for any other code, `throw null` raises a
 * NullPointerException.
 */
package app.logging;

public final class ColorNames {
	public static String colorName(int color){
		switch (color) {
		case 1:
			return "White";
		case 2:
			return "Black";

		}
		throw null;
	}
	
	public static String concatFields(String color, int count, String colorName, int numTimes){
		return ""+color+count+colorName+numTimes;
	}
}
