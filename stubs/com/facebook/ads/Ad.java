package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: an ad as its
 * listeners see it.
 */
public interface Ad {
}
