package com.evlaro.extension;

/** A window that opens an ActivationDialog and is closed with it after a registration (KeyDialog). */
public interface ActivationOwner {

	void dispose();
}
