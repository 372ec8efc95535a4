package com.pririra.launcher.jsg;

public class ImagePath {
    public String Path;
    public String MIMEType;
    public String Base64;

    public ImagePath(String path, String mimeType, String base64) {
        Path = path;
        MIMEType = mimeType;
        Base64 = base64;
    }

    public ImagePath() {
    }

    public static String decode(String input) {
            char[] dataChar = input.toCharArray();
            char[] decodeChar = new char[dataChar.length];
            // walks backwards, alternating the two xor keys
            for (int i = dataChar.length; i-- > 0; ) {
                decodeChar[i] = (char) (dataChar[i] ^ 29);
                if (--i < 0) {
                    break;
                }
                decodeChar[i] = (char) (dataChar[i] ^ 6);
            }
            return new String(decodeChar);
    }
}
