package com.mivorio.dev623844.app699891;

/**
 * Flag bit utility methods.
 */
public final class FlagUtils {

    /**
     * Checks if the bit with value 8 is set.
     * 
     * @param flag The flag bits to check.
     * @return true if the bit is set, otherwise false.
     */
    public static boolean isBit8Set(int flag) {
        // For example, a flag of 12 (binary 1100) gives true, and 7 (binary 0111) gives false.
        return (flag & 8) != 0;
    }
 
}
