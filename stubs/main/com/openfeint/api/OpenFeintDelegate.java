/*
 * STAND-IN for the OpenFeint SDK's delegate: the game hands one to initialize; it has nothing to
 * override here.
 */
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
