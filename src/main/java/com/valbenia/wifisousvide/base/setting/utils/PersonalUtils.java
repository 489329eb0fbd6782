/*
 * Reads the asset file "timezoneids.txt" into a list, one entry for each line. If opening or
 * reading throws, the error is printed and the lines read so far are returned, so the result may
 * be empty but is never null.
 */
package com.valbenia.wifisousvide.base.setting.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PersonalUtils {
    public static ArrayList<String> getTimeZoneData(Context context) {

        ArrayList<String> mTimeZoneData = new ArrayList<>();

        // Closing the asset stream through try-with-resources also ends the reader that wraps it.
        try (InputStream stream = context.getResources().getAssets().open("timezoneids.txt")) {

            InputStreamReader inputStreamReader = new InputStreamReader(stream);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String rec;

            while ((rec = bufferedReader.readLine()) != null) {

                mTimeZoneData.add(rec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mTimeZoneData;
    }
}
