package com.valsafen.android.api.source.addescription;

/**
 * Describes an ad to play with a source; each ad integration has its own subclass.
 */
public abstract class AdDescription {
}
