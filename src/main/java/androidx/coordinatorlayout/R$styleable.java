/*
 * Attribute-id arrays in ascending order, used for styled lookups by CoordinatorLayout and its
 * child layout parameters.
 */
package androidx.coordinatorlayout;

public final class R$styleable {
   public static final int[] CoordinatorLayout = new int[]{2130969083, 2130969390};
   public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969092, 2130969093, 2130969094, 2130969139, 2130969148, 2130969149};
}
