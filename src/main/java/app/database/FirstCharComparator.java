package app.database;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders rows by only the first character of one column, putting letters before every other
 * character.
 */
public final class FirstCharComparator implements Comparator<Object[]> {
    int columnIndex;
    public FirstCharComparator(int columnIndex){
        this.columnIndex = columnIndex;
    }
    @Override
    public final int compare(Object[] o1, Object[] o2) {
        // Throws if the column value is null or its text is empty, since charAt(0) is called
        // below.
        String obj1 = o1[this.columnIndex].toString();
        String obj2 = o2[this.columnIndex].toString();
        String uCFC1 = String.valueOf(obj1.charAt(0)).toUpperCase(Locale.getDefault());
        String uCFC2 = String.valueOf(obj2.charAt(0)).toUpperCase(Locale.getDefault());
        String c1 = String.valueOf(uCFC1.charAt(0));
        String c2 = String.valueOf(uCFC2.charAt(0));

        //If either character is null, return 0
        if(c1 == null || c2 == null){
            return 0;
        }

        //If both are non-alpha, return alphabetical order of chars
        if(c1.matches("[^a-zA-Z]*") && c2.matches("[^a-zA-Z]*")){
            return c1.compareTo(c2);
        }
        //If first is non-alpha, return second char first
        if(c1.matches("[^a-zA-Z]*")){
            // Positive result places the row with the non-letter after the one that starts with a
            // letter.
            return 1;
        }
        //If second is non-alpha, return first char first
        else if(c2.matches("[^a-zA-Z]*")) {
            return -1;
        }
        //If neither is non-alpha, sort them alphabetically, ignoring case
        else {
            return c1.compareToIgnoreCase(c2);
        }
    }
}
