// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): the base of a plug-in that Rhapsody loads.
package com.telelogic.rhapsody.core;

/**
 * Empty in this stub, unlike Rhapsody, which declares the plug-in callbacks.
 */
public abstract class RPUserPlugin {
}
