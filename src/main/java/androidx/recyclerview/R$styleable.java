/*
 * One ascending attribute-id array for RecyclerView styled lookups; each value is read back by its
 * position in the array.
 */
package androidx.recyclerview;

public final class R$styleable {
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130969091, 2130969331, 2130969371, 2130969377};
}
