package com.valbenia.wifisousvide.sovider.bean;

/**
 * One cooking preset, stored with Gson. time is in minutes and temp in tenths of a degree Celsius;
 * image is a file name under the public Pictures folder.
 */
public class PresetBean {

    private String name;
    private String image;
    private String cookBook;
    private int time;
    private int temp;
    private boolean isDefault;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCookBook() {
        return cookBook;
    }

    public void setCookBook(String cookBook) {
        this.cookBook = cookBook;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
