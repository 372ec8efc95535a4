/*
 * Decides whether the device looks rooted. isRootingDevice runs its checks in a fixed order and
 * returns true at the first hit: a file's existence (only above KitKat), a binary looked up under
 * eight directory prefixes, a permission string from a command's directory listing, a scan of
 * another command's output, a scan of permission fields for each PATH entry, and last Build.TAGS
 * containing a tag. Each command, path and pattern the checks use comes through ImagePath.decode
 * or TextHolder2.decode at runtime. The command-based checks treat any exception as not rooted.
 */
package com.pririra.util;

import android.os.Build;

import com.pririra.launcher.jsg.ImagePath;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import app.launcher.TextHolder2;

/**
 * 루팅 체크 클래스
 */
public final class RootingChecker {

    /**
     * 명령 실행 결과로 현재 프로세스를 체크
     *
     * @return 결과에서 지정된 문자열이 확인되면 루팅된 것으로 간주
     */
    private static boolean checkCurrentProcess() {

        boolean isRooting = false;

        final String cmd = ImagePath.decode("");
        try {
            Process process = Runtime.getRuntime().exec(cmd);

            BufferedReader input = null;
            String line = null;

            input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = input.readLine()) != null) {
                // indexOf > 0 means a match at the very start of a line is not counted. The first
                // counted line ends the scan.
                if (line.indexOf(TextHolder2.decode("")) > 0) {
                    isRooting = true;
                    break;
                }
            }
            input.close();
            process.destroy();

        } catch (Exception e) {
            // A failed exec or read gives false and never reaches the caller as an error.
            isRooting = false;

        }

        return isRooting;
    }

    /**
     * 디렉토리 퍼미션 체크
     *
     * @param filePath    경로
     * @param osExtension 구분자
     * @return 권한 문자열이 지정된 값으로 시작하지 않으면 루팅된 것으로 간주
     */
    private static boolean checkDirectoryPermission(String filePath, String osExtension) {

        boolean isRooting = false;

        String cmd = ImagePath.decode("") + filePath;
        try {
            Process process = Runtime.getRuntime().exec(cmd);

            BufferedReader input = null;
            String line = null;

            input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = input.readLine()) != null) {
                // The first line that contains osExtension after its first character decides the
                // result. If no line qualifies, the result stays false.
                if (line.indexOf(osExtension) > 0) {

                    // 지정된 권한 문자열로 시작하면 루팅되지 않은 것으로 간주
                    if (line.startsWith(TextHolder2.decode(""))) {
                        isRooting = false;
                    } else {
                        isRooting = true;
                    }
                    break;
                }
            }
            input.close();
            process.destroy();

        } catch (Exception e) {
            isRooting = false;

        }

        return isRooting;
    }


    /**
     * 수퍼유저 소유 프로그램 체크
     *
     * @return 수퍼유저 소유 프로그램이 확인되면 루팅된것으로 간주함
     */
    private static boolean checkSuperUserPgm() {
        boolean isRooting = false;

        try {
            // A null environment value makes split throw, and the catch turns that into false.
            String envPaths = System.getenv(TextHolder2.decode(""));
            String delimeter = ImagePath.decode("");
            String[] paths = envPaths.split(delimeter);

            PririraLog.e(TextHolder2.decode(""), ImagePath.decode("") + envPaths);

            for (int pathIdx = 0; pathIdx < paths.length; pathIdx++) {
                // One command runs for each PATH entry, built by prefixing a decoded string to the
                // entry.
                String path = TextHolder2.decode("") + paths[pathIdx];

                Process process = Runtime.getRuntime().exec(path);

                BufferedReader input = null;
                String line = null;

                input = new BufferedReader(new InputStreamReader(process.getInputStream()));

                PririraLog.e(ImagePath.decode(""), TextHolder2.decode("") + path + ImagePath.decode(""));

                while ((line = input.readLine()) != null) {

                    // Lines that start with either decoded prefix are split on a decoded
                    // separator, and only the first field is tested.
                    if (line.startsWith(TextHolder2.decode("")) || line.startsWith(ImagePath.decode(""))) {

                        PririraLog.e(TextHolder2.decode(""), ImagePath.decode("") + line);

                        String[] permissions = line.split(TextHolder2.decode(""));
                        if (permissions.length > 0) {

                            PririraLog.e(ImagePath.decode(""), permissions[0]);

                            if (permissions[0].endsWith(TextHolder2.decode(""))) {
                                isRooting = true;
                                PririraLog.e(ImagePath.decode(""), TextHolder2.decode(""));
                                // On a hit the stream and process are released here, because
                                // returning skips the loop's own cleanup.
                                input.close();
                                process.destroy();

                                return isRooting;
                            }
                        }
                    }

                }
                input.close();
                process.destroy();

            }

        } catch (Exception e) {

            return false;
        }

        return isRooting;
    }

    private static boolean findBinary(String binaryName) {
        boolean find = false;
        // binaryName is appended directly to each prefix. The first existing path ends the search,
        // and false means none of the eight paths exists.
        String[] places = {ImagePath.decode(""), TextHolder2.decode(""),
                ImagePath.decode(""), TextHolder2.decode(""),
                ImagePath.decode(""), TextHolder2.decode(""),
                ImagePath.decode(""), TextHolder2.decode("")};
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                find = true;
                break;
            }
        }
        return find;
    }

    public static boolean isRootingDevice() {
        boolean isRooting = false;
        String tag = ImagePath.decode("");
        String build_tag = Build.TAGS;
        PririraLog.e(TextHolder2.decode(""), ImagePath.decode("") + build_tag);
        int BUILD_SDK_VERSION = Build.VERSION.SDK_INT;

        // KITKAT is API 19, so this file check runs from API 20 upward and is skipped on 19 and
        // below.
        if (BUILD_SDK_VERSION > Build.VERSION_CODES.KITKAT) {
            File file = new File(TextHolder2.decode(""));
            if (file.exists()) {
                PririraLog.e(ImagePath.decode(""), TextHolder2.decode(""));
                isRooting = true;
                return isRooting;
            }
        }
        if (findBinary(ImagePath.decode("")) == true) {
            PririraLog.e(TextHolder2.decode(""), ImagePath.decode(""));
            isRooting = true;
            return isRooting;
        }
        if (checkDirectoryPermission(TextHolder2.decode(""), ImagePath.decode("")) == true) {
            PririraLog.e(TextHolder2.decode(""), ImagePath.decode(""));

            isRooting = true;
            return isRooting;
        }
        if (checkCurrentProcess() == true) {
            PririraLog.e(TextHolder2.decode(""), ImagePath.decode(""));

            isRooting = true;
            return isRooting;
        }
        if (checkSuperUserPgm() == true) {
            isRooting = true;
            return isRooting;
        } else {
            // Build.TAGS is checked only after every other check has failed. A null value counts
            // as not rooted.
            if (build_tag != null && build_tag.contains(tag)) {
                isRooting = true;
                return isRooting;
            } else {
                PririraLog.e(TextHolder2.decode(""), ImagePath.decode(""));
            }
        }
        return isRooting;
    }

    public static String xorDecode(String rawStr) {
        // 마지막 문자부터 두 키를 번갈아 XOR
        char[] key = {'(', 'V'};

        // Walks from the last character backward, so the key used depends on the distance from the
        // end. For "abc", c uses the first key, b the second and a the first again. XOR with the
        // same key undoes itself, so applying this twice returns the input. Null input throws, and
        // empty input returns an empty string.
        int strLen = rawStr.length();
        char[] data = new char[strLen];
        int i = 0;
        int j = 0;

        for (i = strLen - 1, j = 0; i >= 0; i--, j = 1 - j) {
            data[i] = (char) (rawStr.charAt(i) ^ key[j]);
        }

        return new String(data);
    }
}
