package com.galsato.linevideo.service;

/**
 * Holds the switch that MoveToFrontRunnable reads before bringing the app's task to the front.
 */
public class DomainServicePre {
    boolean moveToFrontEnabled;
}
