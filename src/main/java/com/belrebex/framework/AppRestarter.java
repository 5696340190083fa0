/*
 * Declares one no-argument hook, restartApp, for implementers to supply.
 */
package com.belrebex.framework;

public interface AppRestarter
{
    void restartApp();
}
