// Stand-in for Audience Network's Ad (com.facebook.ads): the ad a listener is told about.
package com.facebook.ads;

public interface Ad {
}
