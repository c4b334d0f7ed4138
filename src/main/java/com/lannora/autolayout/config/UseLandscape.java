package com.lannora.autolayout.config;

/**
 * this interface flag which Activity will use landscape's layout
 */
public interface UseLandscape {

}
