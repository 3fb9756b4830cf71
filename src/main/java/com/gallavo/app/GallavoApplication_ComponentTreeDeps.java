/*
 * Declares no members, so it holds no state and offers no calls.
 */
package com.gallavo.app;

public final class GallavoApplication_ComponentTreeDeps {
}
