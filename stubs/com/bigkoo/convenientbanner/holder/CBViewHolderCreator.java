/*
 * Stand-in for the ConvenientBanner library (not served): makes the holder of each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
