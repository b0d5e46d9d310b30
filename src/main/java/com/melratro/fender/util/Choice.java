/*
 * Plain selectable option whose constructor sets every text field to empty and selected to false.
 */
package com.melratro.fender.util;

public class Choice {
    public String displayText;
    public String value;
    public String detailText;
    public Boolean selected;

    public Choice() {
        this.displayText = "";
        this.value = "";
        this.detailText = "";
        this.selected = false;
    }
}
