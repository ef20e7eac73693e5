package pscs;

/** Parsing helpers; both throw NumberFormatException on text that is not a number. */
public class func {

    public static float getFloat(String str) {
        return Float.parseFloat(str.trim());
    }

    public static int getInt(String str) {
        return Integer.parseInt(str.trim());
    }
}
