package app.original.app.request;

public class StringJoiner {

    //////////////////////////////////////////////////////////////////////////
    //
    // @param a_arr [] - Array to join
    // @param zhif - the symbol(s) to be added between joined elements
    //
    // The method joins an array of strings into a string
    //
    ///////////////////////////////////////////////////////////////////////////
    public static String join(String a_arr[], String zhif)
    {
        if ( a_arr.length == 0 ) return "";
        if ( a_arr.length < 2 ) return a_arr[0];
        StringBuffer o = new StringBuffer();

        for ( int i = 0; i < a_arr.length; i++ ) {
            if ( i != 0 ) o.append(zhif);
            o.append( a_arr[i] );
        }
        return o.toString();
    }

}
