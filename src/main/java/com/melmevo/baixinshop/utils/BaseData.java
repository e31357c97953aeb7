package com.melmevo.baixinshop.utils;

/**
 * Values handed between screens in memory.
 */
public class BaseData {

    // Category id the home page asks the shop tab to open; 0 until the home page sets it
    public static int HOME_TO_SHOP = 0;
}
