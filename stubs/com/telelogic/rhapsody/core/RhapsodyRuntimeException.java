// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): the exception Rhapsody's API throws.
package com.telelogic.rhapsody.core;

public class RhapsodyRuntimeException extends RuntimeException {
}
