/*
 * Contract for objects that expose a settable name and integer id.
 */
package com.norvivik.solvelia.shop.inferface;

public interface SerInterface {
    public String getName();

    public void setName(String name);

    public int getId();

    public void setId(int id);
}
