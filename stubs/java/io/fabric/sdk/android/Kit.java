/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK). Fabric is not served here (no artifact in the
 * registries), so this stands in for the one type the app hands to Fabric.with: the base type of a kit.
 */
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
