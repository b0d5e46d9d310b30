/*
 * Stand-in for com.tonicartos.superslim.LinearSLM (SuperSLiM). SuperSLiM is not served here (no artifact
 * in the registries). This file only keeps the id by which a section asks for linear layout.
 */
package com.tonicartos.superslim;

public class LinearSLM {

    public static final int ID = 0x01;

    private LinearSLM() {
    }
}
