/*
 * Holds three static strings shared across the app, each with a method that resets it to the empty
 * string and returns that value.
 */
package app.original.app.request;

public class ClearableStrings {

    public static String  first   = "";
    public static String  second   = "";
    public static String  third  = "";

    public static String clearFirst()
    {
        return (first = "");
    }

    public static String clearSecond()
    {
        return (second = "");
    }

    public static String clearThird()
    {
        return (third = "");
    }

}
