package com.tf.common.api;

/**
 * The screen an action runs in, as the save actions see it (the editor activity implements it).
 */
public interface AppContext {
}
