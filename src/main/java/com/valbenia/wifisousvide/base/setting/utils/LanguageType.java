/*
 * Lists the app's languages, each with its two-letter code; getLanguage returns that code, or an
 * empty string if it is null.
 */
package com.valbenia.wifisousvide.base.setting.utils;

/**
 * 支持的语言列表
 */

public enum LanguageType {
    ENGLISH("en"), FRENCH("fr"), ITALIAN("it"), DANISH("da"),
    RUSSIAN("ru"), JAPANESE("ja"), SPANISH("es"), GERMAN("de"), CHINESE("zh");
    private String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }
}
