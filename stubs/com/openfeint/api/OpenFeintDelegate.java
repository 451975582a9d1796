package com.openfeint.api;

/** Stand-in for the OpenFeint service's delegate (see OpenFeint); it is told nothing. */
public abstract class OpenFeintDelegate {
}
