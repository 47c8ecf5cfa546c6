package app.original.app.request;

import java.util.ArrayList;
import java.util.Collections;

public class ArrayRange {

    //////////////////////////////////////////////////////////////////////////
    //
    // @param a_init [] - initial array to extract elements from
    // @param startIndex - start index
    // @param endIndex   - end index
    //
    // The method extracts a sub array from the initial array between indexes
    //
    // Throws ArrayIndexOutOfBoundsException is indexes are incorrect
    //
    ///////////////////////////////////////////////////////////////////////////
    public static String[] subArray(String a_init[], int startIndex, int endIndex)
    {
        if ( startIndex < 0 )
            throw new ArrayIndexOutOfBoundsException("Wrong startIndex = " + startIndex);

        if ( endIndex >= a_init.length )
            throw new ArrayIndexOutOfBoundsException("Wrong endIndex = " + endIndex);

        if ( startIndex > endIndex ) {
            int ui = startIndex;
            startIndex = endIndex;
            endIndex = ui;
        }

        ArrayList<String> o = new ArrayList<String>();
        Collections.addAll(o, a_init);

        // walk backwards so removals do not shift the indexes still to be checked
        for ( int i=a_init.length-1; i>=0; i-- ) {
            if ( i < startIndex || i > endIndex ) {
                o.remove(i);
            }
        }

        return o.toArray(new String[o.size()]);

    }

}
