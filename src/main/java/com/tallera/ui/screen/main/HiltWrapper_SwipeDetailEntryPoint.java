/*
 * Marks SwipeDetailEntryPoint for Hilt and adds no methods of its own.
 */
package com.tallera.ui.screen.main;

public interface HiltWrapper_SwipeDetailEntryPoint extends SwipeDetailEntryPoint {
}
