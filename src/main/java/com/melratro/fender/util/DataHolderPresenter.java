package com.melratro.fender.util;

/**
 * Utiltiy interface for defining basic behaviors for copy of control data to/from UI and dataHolder
 */
public interface DataHolderPresenter {
    /**
     * The two methods copy in opposite directions. Whichever runs last decides whether UI values
     * or held values win.
     */
    void updateUIWithDataHolder(); //Tells the presenter to update the associated UI with the values from the dataholder
    void updateDataHolderWithUIInfo(); //Tells the presenter to update the last known values from the UI in the dataholder
}
