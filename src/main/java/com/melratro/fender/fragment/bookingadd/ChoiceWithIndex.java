/*
 * Pairs a Choice with an int index; both are set only in the constructor and read back through
 * getters, since the class has no setters.
 */
package com.melratro.fender.fragment.bookingadd;

import com.melratro.fender.util.Choice;

public class ChoiceWithIndex {
    private Choice choice;
    private int index;

    public ChoiceWithIndex(Choice choice, int index) {
        this.choice = choice;
        this.index = index;
    }

    public Choice getChoice() {
        return choice;
    }

    public int getIndex() {
        return index;
    }
}
