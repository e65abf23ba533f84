/*
 * Declares an empty final class with no members or behavior.
 */
package com.tallera;

public final class TalleRaApplication_ComponentTreeDeps {
}
