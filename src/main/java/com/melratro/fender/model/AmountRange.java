/*
 * Serializable holder for an integer minimum and maximum, defaulting to 0 and 1000 when built
 * without arguments.
 */
package com.melratro.fender.model;

import java.io.Serializable;

public class AmountRange implements Serializable {

	public int minValue = 0;
	public int maxValue = 1000;

	public AmountRange() {
	}

	public AmountRange(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

}
