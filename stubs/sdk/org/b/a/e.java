// Stand-in for the renamed SLF4J MessageFormatter: each "{}" in the pattern takes the next
// argument, in order; placeholders left without an argument stay as written.
package org.b.a;

public final class e {

    private e() {
    }

    public static String a(String pattern, Object arg1, Object arg2) {
        return a(pattern, new Object[] { arg1, arg2 });
    }

    public static String a(String pattern, Object[] args) {
        if (pattern == null || args == null) {
            return pattern;
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(pattern, from, at).append(arg);
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }
}
