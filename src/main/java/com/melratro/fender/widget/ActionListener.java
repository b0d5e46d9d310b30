package com.melratro.fender.widget;

import com.melratro.fender.util.data.Action;

import java.util.Map;

/**
 * Called with an Action and its parameters keyed by InputType.
 */
public interface ActionListener {

    void onClick(Action action, Map<InputType, Object> params);
}
