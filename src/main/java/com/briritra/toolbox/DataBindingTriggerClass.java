/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.briritra.toolbox;

public class DataBindingTriggerClass {
}
