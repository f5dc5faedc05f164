// Stand-in for the Alipay SDK's constant holders read by ConstantsAccessor: b flags, c options,
// d status codes, e result codes, f error codes. The values are the stand-in's own: each field
// holds its letter's place in the alphabet.
package com.alipay.android.app.sdk;

public final class p {

    public static final class b {
        public static final int f = 6;
        public static final int m = 13;
    }

    public static final class c {
        public static final int a = 1;
        public static final int c = 3;
        public static final int d = 4;
        public static final int e = 5;
        public static final int f = 6;
        public static final int g = 7;
        public static final int h = 8;
        public static final int i = 9;
        public static final int j = 10;
        public static final int k = 11;
        public static final int l = 12;
    }

    public static final class d {
        public static final int b = 2;
        public static final int c = 3;
    }

    public static final class e {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;
        public static final int f = 6;
        public static final int g = 7;
        public static final int h = 8;
        public static final int i = 9;
        public static final int j = 10;
        public static final int k = 11;
        public static final int l = 12;
        public static final int m = 13;
    }

    public static final class f {
        public static final int a = 1;
    }
}
