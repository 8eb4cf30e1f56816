/*
 * Declares what each vendor's ad provider does: register its adapter factories with the inventory
 * and release them on exit. The shared static instance holds whichever subclass was created.
 */
package com.ixtenix.inventory.adapters;

import android.content.Context;

import com.ixtenix.felis.inventory.Inventory;

/**
 * Base of a per-vendor ad provider singleton, kept in instance by the subclass's getInstance().
 */
public abstract class BaseProvider {
    protected static BaseProvider instance;

    /**
     * Registers the vendor's adapter factories with the inventory.
     */
    public abstract void initializeProviders(Inventory inventory);

    public abstract void exit(Context context);
}
