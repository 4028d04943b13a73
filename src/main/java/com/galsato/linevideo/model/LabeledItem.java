/*
 * Contract for any type that supplies a String label through getLabel.
 */
package com.galsato.linevideo.model;

public interface LabeledItem {
    String getLabel();
}
