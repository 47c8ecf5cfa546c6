package app.original.app.request;

public class StringJoiner {

    //////////////////////////////////////////////////////////////////////////
    //
    // @param parts [] - Array to join
    // @param separator - the symbol(s) to be added between joined elements
    //
    // The method joins an array of strings into a string
    //
    ///////////////////////////////////////////////////////////////////////////
    public static String join(String parts[], String separator)
    {
        if ( parts.length == 0 ) return "";
        if ( parts.length < 2 ) return parts[0];
        StringBuffer joined = new StringBuffer();

        for ( int i = 0; i < parts.length; i++ ) {
            if ( i != 0 ) joined.append(separator);
            joined.append( parts[i] );
        }
        return joined.toString();
    }

}
