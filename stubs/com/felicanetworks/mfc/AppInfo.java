package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the application that
 * holds the FeliCa, handed to a failed activation's listener. The stand-in has none to tell.
 */
public class AppInfo {
}
