/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the default allocator; the segment size is accepted and not used.
 */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
