// Stand-in for the page indicator library (not served by any registry): the animation kinds the app
// asks for. The stand-in indicator draws no animation; it only keeps the chosen kind.
package com.rd.animation.type;

public enum AnimationType {
    THIN_WORM,
    DROP
}
