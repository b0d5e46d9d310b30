/*
 * Keeps one shared set of show state for the process, held on a single private instance reached
 * through static methods. The state is a show list, the current show, a query, a dirty flag and a
 * radius. resetShows restores the list, current show, radius and dirty flag to their starting
 * values but leaves the query as it was. Setters store the given references as they are.
 */
package com.melratro.fender.store;

import com.melratro.fender.model.Show;

import java.util.ArrayList;

public class ShowStore
{
    private static final ShowStore instance = new ShowStore();
    private ArrayList<Show> shows = new ArrayList<>();
    private Show currentShow = new Show();
    private String query = "";
    private boolean dirty = false;
    /**
     * resetShows restores this same starting radius, so both values must change together.
     */
    private double radius = 9E06;

    private ShowStore() {
    }

    private static final ShowStore getInstance() {
        return instance;
    }

    public static final ArrayList<Show> resetShows() {
        getInstance().dirty = false;
        getInstance().currentShow = new Show();
        getInstance().shows = new ArrayList<>();
        getInstance().radius = 9E06;
        // Returns the new empty list that is now stored, so a caller adding to it fills the store
        // directly.
        return getInstance().shows;
    }

    public static void setShows(ArrayList<Show> shows) {
        getInstance().storeShows(shows);
    }

    public static ArrayList<Show> getShows() {
        getInstance();
        return peekShows();
    }

    private static ArrayList<Show> peekShows() {
        return getInstance().shows;
    }

    private void storeShows(ArrayList<Show> shows) {
        this.shows = shows;
    }

    public static Show getCurrentShow() {
        return getInstance().currentShow;
    }

    public static void setCurrentShow(Show currentShow) {
        getInstance().currentShow = currentShow;
    }

    public static void setQuery(String query) {
        getInstance().query = query;
    }

    public static String getQuery() {
        return getInstance().query;
    }

    /**
     * The flag turns true only through markDirty and false only through resetShows.
     */
    public static boolean isDirty() {
        return getInstance().dirty;
    }

    public static void markDirty() {
        getInstance().dirty = true;
    }

    public static double getRadius() {
        return getInstance().radius;
    }

    public static void setRadius(double radius) {
        getInstance().radius = radius;
    }
}
