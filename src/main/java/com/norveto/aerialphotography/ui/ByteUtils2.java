package com.norveto.aerialphotography.ui;

public class ByteUtils2 {

    /**
     * Copies the 4 bytes at pos..pos+3 and decodes them with ByteUtils.bytesToFloat; throws if pos
     * + 4 exceeds src.length.
     */
    public static float readFloat(int pos, byte[] src){
        byte[] result = new byte[4];
        System.arraycopy(src, pos, result, 0, 4);
        return ByteUtils.bytesToFloat(result);
    }


    public static int readUint16(int start, byte[] data) {
        double u16 = 0;
        int r = 16;
        u16 += Math.pow(2, r);
        return ((data[start + 0] & 0xFF) << 0) | ((data[start + 1] & 0xFF) << 8);
    }
    public static int readUint32(int start, byte[] data) {
        double u16 = 0;
        int r = 32;
        u16 += Math.pow(2, r);
        return ((data[start + 0] & 0xFF) << 0) | ((data[start + 1] & 0xFF) << 8)
                | ((data[start + 2] & 0xFF) << 16) | ((data[start + 3] & 0xFF) << 24);
    }



    private static final char[] HEX_DIGITS_LOWER =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_DIGITS_UPPER =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

}
