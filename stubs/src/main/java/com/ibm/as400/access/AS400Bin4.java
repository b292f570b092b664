/* Stand-in for the IBM i toolbox class AS400Bin4: a signed 32-bit big-endian host integer. */
package com.ibm.as400.access;

public class AS400Bin4 {
    public AS400Bin4() {
    }

    public byte[] toBytes(int value) {
        byte[] b = new byte[4];
        toBytes(value, b, 0);
        return b;
    }

    public int toBytes(int value, byte[] as400Value, int offset) {
        for (int i = 0; i < 4; i++) as400Value[offset + i] = (byte) (value >> (8 * (3 - i)));
        return 4;
    }

    public int toInt(byte[] as400Value) {
        return toInt(as400Value, 0);
    }

    public int toInt(byte[] as400Value, int offset) {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | (as400Value[offset + i] & 0xFF);
        return v;
    }
}
