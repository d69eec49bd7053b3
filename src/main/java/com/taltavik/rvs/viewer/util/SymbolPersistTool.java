package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the symbol the engine hands out between runs: in the file "avs_symbol" under secPath when
 * one is given, otherwise in the app's shared preferences.
 */
public final class SymbolPersistTool {
    private static final String NAME = "avs_symbol";
    private static SharedPreferences preferences;
    private static File symbolFile;

    private SymbolPersistTool() {
    }

    public static void init(Context context, String secPath) {
        if (secPath != null && !"".equals(secPath)) {
            File dir = new File(secPath);
            dir.mkdirs();
            symbolFile = new File(dir, NAME);
            preferences = null;
        } else {
            symbolFile = null;
            preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns "" when no symbol was saved yet.
     */
    public static String getAvsSymbol() {
        if (symbolFile != null) {
            if (!symbolFile.exists()) {
                return "";
            }
            byte[] data = new byte[(int) symbolFile.length()];
            try (FileInputStream in = new FileInputStream(symbolFile)) {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, "UTF-8");
            } catch (IOException e) {
                return "";
            }
        }
        return preferences == null ? "" : preferences.getString(NAME, "");
    }

    public static void saveAvsSymbol(String symbol) {
        if (symbol == null) {
            symbol = "";
        }
        if (symbolFile != null) {
            try (FileOutputStream out = new FileOutputStream(symbolFile)) {
                out.write(symbol.getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (preferences != null) {
            preferences.edit().putString(NAME, symbol).apply();
        }
    }
}
