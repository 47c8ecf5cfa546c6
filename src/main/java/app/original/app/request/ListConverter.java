/*
 * Copies an ArrayList into a new array. toIntArray unboxes each element, so a null entry throws
 * NullPointerException.
 */
package app.original.app.request;

import java.util.ArrayList;

public class ListConverter {

    public static int[] toIntArray(ArrayList<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static String[] toStringArray(ArrayList<String> list) {
        return list.toArray(new String[list.size()]);
    }
}
