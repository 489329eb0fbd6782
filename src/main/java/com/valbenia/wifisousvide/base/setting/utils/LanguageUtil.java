/*
 * Maps the language codes from LanguageType to Locale objects and applies them in one of two ways.
 * changeAppLanguage rewrites the locale of a context's Resources in place. attachBaseContext
 * instead returns a new Context with the locale built in, and does so only on API 24 and above.
 * Both rely on getLocaleByLanguage, which falls back to English for any code it does not know.
 */
package com.valbenia.wifisousvide.base.setting.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {


    /**
     * 切换app语言
     */
    public static void changeAppLanguage(Context context, String languageType) {

        // A null or empty code leaves the current configuration unchanged.
        if (TextUtils.isEmpty(languageType)) {
            return;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocaleByLanguage(languageType));
        // updateConfiguration changes the existing Resources object, so strings loaded from it
        // afterwards use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 根据传入的字符串获取对应语言的Locale类
     */
    public static Locale getLocaleByLanguage(String language) {
        // English is the fallback: any code that matches no branch below, such as "pt", returns
        // Locale.ENGLISH. The argument must not be null, because each branch calls equals on it.
        Locale locale = Locale.ENGLISH;
        if (language.equals(LanguageType.CHINESE.getLanguage())) {
            // "zh" always maps to Simplified Chinese, not to the plain language locale.
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals(LanguageType.ENGLISH.getLanguage())) {
            locale = Locale.ENGLISH;
        } else if (language.equals(LanguageType.FRENCH.getLanguage())) {
            locale = Locale.FRENCH;
        } else if (language.equals(LanguageType.ITALIAN.getLanguage())) {
            locale = Locale.ITALIAN;
        } else if (language.equals(LanguageType.DANISH.getLanguage())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Locale has no constant for Danish, Russian or Spanish, so these three are built
                // from the code itself. forLanguageTag is used from API 21 and the Locale
                // constructor below that.
                locale = Locale.forLanguageTag(language);
            } else {
                locale = new Locale(language);
            }
        } else if (language.equals(LanguageType.RUSSIAN.getLanguage())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                locale = Locale.forLanguageTag(language);
            } else {
                locale = new Locale(language);
            }
        } else if (language.equals(LanguageType.JAPANESE.getLanguage())) {
            locale = Locale.JAPANESE;
        } else if (language.equals(LanguageType.SPANISH.getLanguage())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                locale = Locale.forLanguageTag(language);
            } else {
                locale = new Locale(language);
            }

        } else if (language.equals(LanguageType.GERMAN.getLanguage())) {
            locale = Locale.GERMAN;
        }
        return locale;
    }

    /**
     * 在API 24及以上返回带有指定语言的Context，否则返回原Context
     */
    public static Context attachBaseContext(Context context, String languageType) {
        // Below API 24 the context comes back as it was, and no locale is applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, languageType);
        } else {
            return context;
        }
    }

    /**
     * 更新Context的语言
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String languageType) {
        Resources resources = context.getResources();

        Locale locale = getLocaleByLanguage(languageType);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Both the single locale and the locale list are set, so APIs that read either one see the
        // chosen language.
        configuration.setLocales(new LocaleList(locale));
        // createConfigurationContext returns a new Context that carries this configuration; the
        // caller must use the returned value.
        context = context.createConfigurationContext(configuration);
        return context;
    }

}
