/*
 * Groups int constants into four nested holder classes with no logic. Class d pairs small integers
 * with two arrays whose entries reuse several of a_3's values.
 */
package android.support.v7.a;

public final class a_2 {
    /**
     * Twelve distinct values that together cover every number from 2130771968 to 2130771979,
     * though they are declared out of order.
     */
    public static final class a_3 {
        public static final int a = 2130771976;
        public static final int b = 2130771968;
        public static final int c = 2130771971;
        public static final int d = 2130771973;
        public static final int e = 2130771974;
        public static final int f = 2130771975;
        public static final int g = 2130771970;
        public static final int h = 2130771978;
        public static final int i = 2130771979;
        public static final int j = 2130771969;
        public static final int k = 2130771972;
        public static final int l = 2130771977;
    }

    /**
     * Unlike the other fields, a is a blank final set in a static block, so it is not a
     * compile-time constant and callers read it at run time instead of inlining it.
     */
    public static final class b {
        public static final int a;

        static {
            a = 2131165184;
        }
    }

    /**
     * Eighteen values that cover 2131099648 to 2131099665 with no gaps or repeats.
     */
    public static final class c {
        public static final int a = 2131099653;
        public static final int b = 2131099663;
        public static final int c = 2131099660;
        public static final int d = 2131099662;
        public static final int e = 2131099664;
        public static final int f = 2131099649;
        public static final int g = 2131099658;
        public static final int h = 2131099655;
        public static final int i = 2131099661;
        public static final int j = 2131099659;
        public static final int k = 2131099651;
        public static final int l = 2131099648;
        public static final int m = 2131099650;
        public static final int n = 2131099652;
        public static final int o = 2131099654;
        public static final int p = 2131099656;
        public static final int q = 2131099657;
        public static final int r = 2131099665;
    }

    /**
     * Values run from 0 to 11 and several repeat (d and e are both 1, a and m both 4), so equal
     * numbers do not mean equal fields; as compile-time constants they are copied into every class
     * that uses them.
     */
    public static final class d {
        public static final int a = 4;
        public static final int b = 3;
        public static final int c = 0;
        public static final int d = 1;
        public static final int e = 1;
        public static final int f = 8;
        public static final int g = 5;
        public static final int i = 6;
        public static final int j = 11;
        public static final int l = 10;
        public static final int m = 4;
        public static final int n = 7;
        public static final int o = 2;
        public static final int p = 9;
        public static final int q = 3;
        public static final int r = 6;
        public static final int s = 2;
        public static final int t = 0;
        public static final int u = 5;
        /**
         * Seven consecutive values come first, then five that equal a_3.f, a, l, h and i in that
         * order; final fixes only the reference, so the elements stay writable and every reader
         * shares them.
         */
        public static final int[] h = {16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130771975,
                2130771976, 2130771977, 2130771978, 2130771979};
        /**
         * Seven entries equal to a_3.b, j, g, c, k, d and e, in ascending order.
         */
        public static final int[] k = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
                2130771974};
    }
}
