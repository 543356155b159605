/*
 * Serializable colour of three int channels with no range check. A new instance has all three at
 * 0, and any int, negative or above 255, is stored as given.
 */
package ru.vallera.setretailx.common;

import java.io.Serializable;

/**
 * A display colour by its red, green and blue channels.
 */
public class DisplayColor implements Serializable {

    private static final long serialVersionUID = 1L;

    private int red;
    private int green;
    private int blue;

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }
}
