/*
 * Value key that pairs an int code with a boolean flag; it equals only an instance of exactly this
 * class with the same code and flag.
 */
package unnamed;

public final class CodeFlagKey {

    public final int code;

    public final boolean flag;

    public CodeFlagKey(int i, boolean z) {
        this.code = i;
        this.flag = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && CodeFlagKey.class == obj.getClass()) {
                CodeFlagKey other = (CodeFlagKey) obj;
                if (this.code == other.code && this.flag == other.flag) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields feed the hash, e.g. code 3 gives 3*31+1 = 94 with flag true and 93 with
        // false.
        return (this.code * 31) + (this.flag ? 1 : 0);
    }
}
