/*
 * Writes and reads whole text files in the app's private internal storage, addressed only by file
 * name. saveToFile replaces a file's content with a string and reports success as a boolean.
 * readFromFile returns the full content, or null when the file is absent or reading fails. Both
 * use the platform default charset (getBytes on write, new String on read), so text written by one
 * reads back unchanged through the other.
 */
package com.belribex.mingyiyunban.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public FileUtil() {
        super();
    }

    /**
     * Returns true only when the write completed; any exception is printed and reported as false.
     * MODE_PRIVATE overwrites rather than appends, so afterwards the file holds exactly input.
     */
    public static boolean saveToFile(String input, String fileName, Context context) {

        boolean boolSuccess = false;
        FileOutputStream fos = null;
        try {
            File thefile = new File(context.getFilesDir(), fileName);

            Log.d("saveToFile",fileName);
            Log.d("saveToFile",input);

            if(!thefile.exists()) {
                thefile.createNewFile();
            }

            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(input.getBytes());
            boolSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If opening the stream threw, fos is still null here, and the failed close is
            // absorbed by the empty catch so the false result stands.
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return boolSuccess;
    }

    /**
     * A missing file is swallowed without a log and yields null, which the fragments pass straight
     * to JSON parsing.
     */
    public static String readFromFile(String fileName, Context context) {

        String result = null;

        FileInputStream in = null;
        InputStreamReader reader = null;

        try {
            in = context.openFileInput(fileName);
            reader = new InputStreamReader(in,"UTF-8");

            byte[] b = new byte[in.available()];
            in.read(b);
            result = new String(b);

            Log.d("readFromFile",fileName);
            Log.d("readFromFile",result);

        } catch (FileNotFoundException e) {

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
            try {
                in.close();
            } catch (Exception e) {
            }

        }
        return result;
    }
}
