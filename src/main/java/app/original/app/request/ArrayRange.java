package app.original.app.request;

import java.util.ArrayList;
import java.util.Collections;

public class ArrayRange {

    //////////////////////////////////////////////////////////////////////////
    //
    // @param array [] - initial array to extract elements from
    // @param startIndex - start index
    // @param endIndex   - end index
    //
    // The method extracts a sub array from the initial array between indexes
    //
    // Throws ArrayIndexOutOfBoundsException if indexes are incorrect
    //
    ///////////////////////////////////////////////////////////////////////////
    public static String[] subArray(String array[], int startIndex, int endIndex)
    {
        if ( startIndex < 0 )
            throw new ArrayIndexOutOfBoundsException("Wrong startIndex = " + startIndex);

        if ( endIndex >= array.length )
            throw new ArrayIndexOutOfBoundsException("Wrong endIndex = " + endIndex);

        if ( startIndex > endIndex ) {
            int swap = startIndex;
            startIndex = endIndex;
            endIndex = swap;
        }

        ArrayList<String> kept = new ArrayList<String>();
        Collections.addAll(kept, array);

        // walk backwards so removals do not shift the indexes still to be checked
        for ( int i=array.length-1; i>=0; i-- ) {
            if ( i < startIndex || i > endIndex ) {
                kept.remove(i);
            }
        }

        return kept.toArray(new String[kept.size()]);

    }

}
